// Stand-in for the in-house SDK's information detail screen: title and description.
package jp.tallevel.information.ui.detail.kotlin

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.datamodel.Information

class InformationDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val information = intent.getParcelableExtra<Information>(KEY_INFORMATION)
        title = information?.title
        setContentView(ScrollView(this).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(32, 32, 32, 32)
                addView(TextView(context).apply { text = information?.title; textSize = 18f })
                addView(TextView(context).apply { text = information?.description })
            })
        })
    }

    companion object {
        private const val KEY_INFORMATION = "information"

        fun createIntent(information: Information): Intent =
            Intent(MGReBaseApplication.getAppContext(), InformationDetailActivity::class.java).putExtra(KEY_INFORMATION, information)
    }
}
