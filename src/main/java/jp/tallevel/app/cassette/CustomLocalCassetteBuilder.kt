package jp.tallevel.app.cassette

import jp.tallevel.cassette.core.LocalCassetteBuilder

/** The tenant adds no local cassettes. */
object CustomLocalCassetteBuilder : LocalCassetteBuilder
