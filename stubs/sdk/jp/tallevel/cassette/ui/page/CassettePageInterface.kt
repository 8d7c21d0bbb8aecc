// Stand-in for the in-house SDK's cassette page handle given to cassettes (the page passes none).
package jp.tallevel.cassette.ui.page

interface CassettePageInterface
