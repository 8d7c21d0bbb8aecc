/*
 * Keeps one SimpleCache for the process in an exoplayer_cache folder under the app cache
 * directory. It is created on first request, and later calls return the same instance.
 * NoOpCacheEvictor means that entries are never evicted by size.
 */
package jp.tallevel.app.cassette.example

import android.annotation.SuppressLint
import android.content.Context
import androidx.media3.database.ExoDatabaseProvider
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

@SuppressLint("UnsafeOptInUsageError")
object ExoPlayerCacheManager {

    private var simpleCache: SimpleCache? = null

    fun getInstance(context: Context): SimpleCache {
        if (simpleCache == null) {
            val cacheDir = File(context.cacheDir, "exoplayer_cache")
            simpleCache = SimpleCache(
                cacheDir,
                NoOpCacheEvictor(),
                ExoDatabaseProvider(context)
            )
        }
        return simpleCache!!
    }
}
