/*
 * Builds Fresco image cache keys using the default logic, but each override passes null instead of
 * the caller context. Keys therefore never carry the caller context, only what the default factory
 * derives from the request.
 */
package cn.valsaro.react.cache

import android.net.Uri
import com.facebook.cache.common.CacheKey
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.request.ImageRequest

class MyDefaultCacheKeyFactory : DefaultCacheKeyFactory() {

    override fun getBitmapCacheKey(request: ImageRequest, callerContext: Any?): CacheKey {
        return super.getBitmapCacheKey(request, null)
    }

    override fun getEncodedCacheKey(request: ImageRequest, callerContext: Any?): CacheKey {
        return super.getEncodedCacheKey(request, null)
    }

    override fun getEncodedCacheKey(
        request: ImageRequest,
        sourceUri: Uri,
        callerContext: Any?
    ): CacheKey {
        // This overload still forwards sourceUri unchanged; only the caller context is cleared.
        return super.getEncodedCacheKey(request, sourceUri, null)
    }

    override fun getPostprocessedBitmapCacheKey(
        request: ImageRequest,
        callerContext: Any?
    ): CacheKey {
        return super.getPostprocessedBitmapCacheKey(request, null)
    }
}
