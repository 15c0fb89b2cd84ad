package cn.valsaro.library.nbbluetooth.annotation

/**
 * 配置支持的扩展板ID
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class BoardAnnotation(
    /**
     * 扩展板ID
     */
    val boardId: String
)
