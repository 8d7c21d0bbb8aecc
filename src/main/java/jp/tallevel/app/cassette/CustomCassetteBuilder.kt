/*
 * Turns a custom cassette definition into the content object that renders it by switching on its
 * code string. The three movie codes delegate to MovieTopCassetteBuilder and the information code
 * delegates to InformationCassetteBuilder, each receiving the relation. The log line records every
 * requested code, including ones that fall back.
 */
package jp.tallevel.app.cassette

import jp.tallevel.app.cassette.example.InformationCassetteBuilder
import jp.tallevel.app.cassette.example.MovieTopCassetteBuilder
import jp.tallevel.cassette.core.CassetteBuilder
import jp.tallevel.cassette.core.CassetteContentInterface
import jp.tallevel.cassette.core.data.CassetteContainerState
import jp.tallevel.cassette.ui.page.CassettePageInterface
import jp.tallevel.core.toolkit.log.MGReLogger
import jp.tallevel.datamodel.cassette.Custom
import jp.tallevel.datamodel.cassette.CassetteRelation

import kotlinx.coroutines.flow.StateFlow

object CustomCassetteBuilder : CassetteBuilder {
    var eventCode: String? = null

    /**
     * The returned content depends only on input.code and relation. The container state flow and
     * the page interface are not passed to any branch.
     */
    override fun getCustomCassette(
        input: Custom,
        relation: CassetteRelation,
        containerStateFlow: StateFlow<CassetteContainerState>,
        cassettePageInterface: CassettePageInterface?
    ): CassetteContentInterface {

        MGReLogger.d("CustomCassetteBuilder.getCustomCassette:${input.code}")

        // Unknown codes fall back to an empty custom cassette
        return when (input.code) {
            "ks_movie_gift" -> MovieTopCassetteBuilder.getGiftCassette(
                input.code,
                relation
            )
            "ks_movie_collection" -> MovieTopCassetteBuilder.getCollectionCassette(
                input.code,
                relation
            )
            "ks_movie_new" -> MovieTopCassetteBuilder.getNewCassette(
                input.code,
                relation
            )

            "ks_info_top" -> InformationCassetteBuilder.getCassette(relation)

            else -> object : CassetteContentInterface.CustomCassetteContent {}
        }
    }
}
