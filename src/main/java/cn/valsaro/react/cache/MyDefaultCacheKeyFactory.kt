package cn.valsaro.react.cache

import android.net.Uri
import com.facebook.cache.common.CacheKey
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.request.ImageRequest

/**
 * Every override hands null to the parent instead of callerContext, so keys are built without the
 * caller's context.
 */
class MyDefaultCacheKeyFactory : DefaultCacheKeyFactory() {

    override fun getBitmapCacheKey(request: ImageRequest, callerContext: Any?): CacheKey {
        val bitmapCacheKey = super.getBitmapCacheKey(request, null)
        return bitmapCacheKey
    }

    override fun getEncodedCacheKey(request: ImageRequest, callerContext: Any?): CacheKey {
        val encodedCacheKey = super.getEncodedCacheKey(request, null)
        return encodedCacheKey
    }

    /**
     * The sourceUri overload is overridden too, so keys for an explicit source URI also drop the
     * context.
     */
    override fun getEncodedCacheKey(
        request: ImageRequest,
        sourceUri: Uri,
        callerContext: Any?
    ): CacheKey {
        val encodedCacheKey = super.getEncodedCacheKey(request, sourceUri, null)
        return encodedCacheKey
    }

    override fun getPostprocessedBitmapCacheKey(
        request: ImageRequest,
        callerContext: Any?
    ): CacheKey {
        val postprocessedBitmapCacheKey = super.getPostprocessedBitmapCacheKey(request, null)
        return postprocessedBitmapCacheKey
    }
}
