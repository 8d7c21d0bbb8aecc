// Stand-in for the in-house SDK's cassette contracts: builders and the content a cassette renders.
package jp.tallevel.cassette.core

import androidx.compose.runtime.Composable
import jp.tallevel.cassette.core.data.CassetteContainerState
import jp.tallevel.cassette.ui.page.CassettePageInterface
import jp.tallevel.datamodel.cassette.CassetteDataModel
import jp.tallevel.datamodel.cassette.CassetteLink
import jp.tallevel.datamodel.cassette.CassetteRelation
import jp.tallevel.datamodel.cassette.Custom
import kotlinx.coroutines.flow.StateFlow

interface CassetteBuilder {
    fun getCustomCassette(
        input: Custom,
        relation: CassetteRelation,
        containerStateFlow: StateFlow<CassetteContainerState>,
        cassettePageInterface: CassettePageInterface?,
    ): CassetteContentInterface
}

interface LocalCassetteBuilder

interface CassetteClass {
    val input: CassetteDataModel
    val relation: CassetteRelation
}

interface CassetteContentInterface {
    /** Content drawn by the page; its callback reports taps on a link. */
    interface CassetteContent : CassetteContentInterface {
        fun compose(): @Composable (onTapped: (CassetteLink?) -> Unit) -> Unit
    }

    /** A custom cassette with nothing to draw. */
    interface CustomCassetteContent : CassetteContentInterface
}
