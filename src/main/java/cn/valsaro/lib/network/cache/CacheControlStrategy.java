package cn.valsaro.lib.network.cache;

/**
 * Values for a request's "Cache-Control" header, read by {@link CacheControlInterceptor} and
 * {@link PostCacheInterceptor}.
 */
public final class CacheControlStrategy {

    public static final String FORCE_NETWORK = "no-cache";

    public static final String FORCE_CACHE = "only-if-cached";

    /**
     * The cached copy is used even when it is older than any max-age.
     */
    public static final String FORCE_CACHE_STALE = "only-if-cached, max-stale=2147483647";

    private CacheControlStrategy() {
    }

    /**
     * Always asks the server; a successful answer refreshes the cached copy.
     */
    public static String forceNetwork() {
        return FORCE_NETWORK;
    }

    /**
     * Answers from the cached copy; with no copy the request goes to the network.
     */
    public static String forceCache() {
        return forceCache(false);
    }

    public static String forceCache(boolean allowStale) {
        return allowStale ? FORCE_CACHE_STALE : FORCE_CACHE;
    }

    public static boolean isForceCache(String cacheControl) {
        return cacheControl != null && cacheControl.contains(FORCE_CACHE);
    }

    public static boolean isForceNetwork(String cacheControl) {
        return cacheControl != null && cacheControl.contains(FORCE_NETWORK);
    }
}
