// Stand-in for the in-house SDK's cassette page state shared with the cassettes.
package jp.tallevel.cassette.core.data

data class CassetteContainerState(val layoutId: Int, val loading: Boolean = true)
