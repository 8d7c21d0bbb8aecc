package jp.tallevel.app.account.pointmerge

import android.content.Intent
import jp.tallevel.app.R
import jp.tallevel.app.web.WebPageActivity

/** Merging the points of another card: the tenant's point-merge page. */
class PointMergeActivity : WebPageActivity(R.string.point_merge_url) {
    companion object {
        fun createIntent(title: String?): Intent = createIntent(PointMergeActivity::class.java, title)
    }
}
