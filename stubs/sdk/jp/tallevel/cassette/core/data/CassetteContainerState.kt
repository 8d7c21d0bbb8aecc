// Stand-in for the in-house SDK's cassette page state shared with the cassettes.
package jp.tallevel.cassette.core.data

class CassetteContainerState
