/*
 * Builds progressive ExoPlayer media sources that read through the shared ExoCache, and deletes
 * that cache's directory from disk.
 */
package cn.valsaro.commonlibs.video

import android.content.Context
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import java.io.File

fun mediaSourceWithCache(url: String, context: Context): MediaSource {
    val mediaItem = MediaItem.fromUri(url)
    // Reads are served from the cache when present, otherwise from DefaultDataSource, which
    // handles network and local URIs.
    val cacheDataSourceFactory = CacheDataSource.Factory()
        .setCache(ExoCache.getSampleCache(context))
        .setUpstreamDataSourceFactory(
            DefaultDataSource.Factory(context)
        )
    return ProgressiveMediaSource
        .Factory(cacheDataSourceFactory)
        .createMediaSource(mediaItem)
}

fun deleteExoCache(context: Context){
    val exoCacheDir =
        File(context.cacheDir, ExoCache.EXO_CACHE_FILE)

    exoCacheDir.deleteRecursively()



}
