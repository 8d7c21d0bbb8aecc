// Stand-in for the in-house SDK's cassette tab module: a tab whose page is cassette layout `layoutId`.
package jp.tallevel.cassette

import jp.tallevel.core.TabModule

abstract class BaseCassetteModule : TabModule() {
    abstract val layoutId: Int
}
