// Stand-in for the in-house SDK's information list screen: the titles from the information API.
package jp.tallevel.information.ui.list.kotlin

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.tallevel.api.handler.kotlin.toMGReError
import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.api.repository.core.InformationApi
import jp.tallevel.core.MGReBaseApplication

class InformationListActivity : AppCompatActivity() {
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(list) })
        disposable = ApiServiceFactory.createServiceFor(InformationApi::class.java).getList(mapOf("limit" to 100))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                response.content?.information?.forEach { info ->
                    list.addView(TextView(this).apply {
                        text = info.title
                        setPadding(32, 24, 32, 24)
                    })
                }
            }, { list.addView(TextView(this).apply { text = it.toMGReError().message }) })
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    companion object {
        fun createIntent() = Intent(MGReBaseApplication.getAppContext(), InformationListActivity::class.java)
    }
}
