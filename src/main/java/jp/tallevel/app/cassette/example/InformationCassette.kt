/*
 * Wraps a flow of information lists as a cassette whose content is the information carousel.
 */
package jp.tallevel.app.cassette.example

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import jp.tallevel.cassette.core.CassetteClass
import jp.tallevel.cassette.core.CassetteContentInterface
import jp.tallevel.datamodel.InformationList
import jp.tallevel.datamodel.cassette.CassetteDataModel
import jp.tallevel.datamodel.cassette.CassetteLink
import jp.tallevel.datamodel.cassette.CassetteRelation
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Information一覧のCassette
 *
 */
class InformationCassette(override val input: CassetteDataModel = object : CassetteDataModel {},
                          override val relation: CassetteRelation,
                          val dataList: MutableStateFlow<InformationList>) : CassetteClass, CassetteContentInterface.CassetteContent {

  // Collecting the flow here redraws the carousel each time the builder stores a new list.
  override fun compose(): @Composable (onTapped: (CassetteLink?) -> Unit) -> Unit = {
    InformationCarouselComposable(dataList.collectAsState().value, it)
  }
}
