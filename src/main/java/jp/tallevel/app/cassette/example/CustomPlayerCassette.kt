package jp.tallevel.app.cassette.example

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import jp.tallevel.app.datamodel.CassetteMove
import jp.tallevel.cassette.core.CassetteClass
import jp.tallevel.cassette.core.CassetteContentInterface
import jp.tallevel.datamodel.cassette.CassetteDataModel
import jp.tallevel.datamodel.cassette.CassetteLink
import jp.tallevel.datamodel.cassette.CassetteRelation
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Custom Player のCassette
 *
 */
class CustomPlayerCassette(override val input: CassetteDataModel = object : CassetteDataModel {},
                           override val relation: CassetteRelation,
                           val cassetteMove: MutableStateFlow<CassetteMove>,
                           val code: String
) : CassetteClass, CassetteContentInterface.CassetteContent {

  // collectAsState redraws the player with each CassetteMove emitted to cassetteMove, and passes
  // the tap callback through unchanged.
  override fun compose(): @Composable (onTapped: (CassetteLink?) -> Unit) -> Unit = {
    CustomPlayerComposable(cassetteMove.collectAsState().value, it, code)
  }
}
