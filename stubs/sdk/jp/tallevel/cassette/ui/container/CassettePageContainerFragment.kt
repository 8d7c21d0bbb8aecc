// Stand-in for the in-house SDK's cassette page: loads a cassette layout and draws its cassettes in order.
package jp.tallevel.cassette.ui.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.co.lanches.engagementanalytics.Event
import jp.tallevel.cassette.core.CassetteContentInterface
import jp.tallevel.cassette.core.data.CassetteContainerState
import jp.tallevel.cassette.repository.CassetteLayoutRepository
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.toolkit.log.MGReLogger
import jp.tallevel.datamodel.cassette.CassetteLink
import jp.tallevel.datamodel.cassette.CassetteRelation
import jp.tallevel.datamodel.cassette.Custom
import kotlinx.coroutines.flow.MutableStateFlow

class CassettePageContainerFragment : Fragment() {
    private val layoutId get() = requireArguments().getInt(KEY_LAYOUT_ID)
    private val state = MutableStateFlow(CassetteContainerState())
    private val contents = mutableStateListOf<CassetteContentInterface>()
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposable = CassetteLayoutRepository.fetch(layoutId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ layout ->
                val builder = MGReBaseApplication.getInstance().cassetteServiceLocator.cassetteBuilder()
                contents += layout.cassettes.mapIndexedNotNull { index, cassette ->
                    if (cassette.type != "custom" || cassette.code == null) null
                    else builder.getCustomCassette(Custom(cassette.code), CassetteRelation(layoutId, index), state, null)
                }
            }, { e -> MGReLogger.e(e) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                    contents.forEach { content ->
                        if (content is CassetteContentInterface.CassetteContent) key(content) {
                            remember(content) { content.compose() }(::onTapped)
                        }
                    }
                }
            }
        }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    /** A tap on a link is reported to analytics, then the link is opened. */
    private fun onTapped(link: CassetteLink?) {
        val context = context ?: return
        if (link == null) return
        val locator = MGReBaseApplication.getInstance().cassetteServiceLocator
        locator.sendCustomCassetteEvent(context, link, Event("cassette", "tap"))
        locator.transit(context, link)
    }

    companion object {
        private const val KEY_LAYOUT_ID = "layout_id"

        fun newInstance(layoutId: Int): Fragment =
            CassettePageContainerFragment().apply { arguments = Bundle().apply { putInt(KEY_LAYOUT_ID, layoutId) } }
    }
}
