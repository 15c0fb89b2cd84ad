/*
 * Lazily creates one process-wide SimpleCache in the app's cache directory. Content beyond a size
 * limit is evicted least recently used first. Later calls return the same instance.
 */
package cn.valsaro.commonlibs.video

import android.content.Context
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

object ExoCache {
    const val EXO_CACHE_FILE = "exo_cache"
    private var mSimpleCache: SimpleCache? = null

    fun getSampleCache(context: Context): SimpleCache {
            if (mSimpleCache == null) {
                //设置缓存文件路径
                val exoCacheDir =
                    File(context.cacheDir, EXO_CACHE_FILE)
                //设置缓存大小
                val cacheMaxSize: Long = 100 * 1024 * 1024 + 25600 * 1024

                //SimpleCache缓存对象
                mSimpleCache = SimpleCache(
                    exoCacheDir,
                    LeastRecentlyUsedCacheEvictor(cacheMaxSize),
                    StandaloneDatabaseProvider(context)
                )
            }
            return mSimpleCache!!


    }


}
