package cn.valsaro.react.modules

/**
 * Load timing for one RN page. It pairs a native timestamp with the RN-side timestamp for the same
 * module and route.
 */
data class RNLoadTime(
    /**
     * 模块标识
     */
    val module: String,

    /**
     * 页面标识
     */
    val route: String,

    /**
     * 标识迭代前后的唯一标识
     */
    val identifier: String,

    /**
     * 当前客户端中的时间戳
     */
    val timestamp: Long,

    /**
     * RN 中的当前时间 戳
     */
    val timestampRN: Long,

    /**
     * 其它参数
     */
    val extras: Map<String, Any>,
)
