// Stand-in for the in-house SDK's data model marker.
package jp.tallevel.core.data

interface DataModel
