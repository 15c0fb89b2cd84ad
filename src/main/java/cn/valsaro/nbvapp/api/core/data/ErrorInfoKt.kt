/*
 * Predefined ErrorInfo values, one per failure kind. 10000 is the unknown error; 10001 through
 * 10007 cover service lookup, access, registration, remote-config, unified-method and parameter
 * failures.
 */
@file:JvmName("ErrorInfoKt")

package cn.valsaro.nbvapp.api.core.data

/**
 * Each value is one shared instance, and desc and exception are var, so a change to them is seen
 * by every holder.
 */
val ERROR_SERVICE_NO_FOUND = ErrorInfo(
    code = "10001",
    desc = "服务未找到",
)

val ERROR_SERVICE_SAFE_LIMIT =ErrorInfo(
    code = "10002",
    desc = "服务安全限制：不允许访问当前方法或服务！"
)

val ERROR_SERVICE_ACTIVITY_UNREGISTER =ErrorInfo(
    code = "10003",
    desc = "launcher未在容器中注册！"
)

val ERROR_SERVICE_REMOTE_CONFIG_CLOSE =ErrorInfo(
    code = "10004",
    desc = "该服务已经被远程关闭，请检查 Remote config 的配置！"
)

val ERROR_SERVICE_UNIFIED_METHOD_UNSUPPORTED =ErrorInfo(
    code = "10005",
    desc = "服务不支持统一方法调用"
)

val ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND =ErrorInfo(
    code = "10006",
    desc = "统一方法未找到"
)

val ERROR_PARAM_EXCEPTION =ErrorInfo(
    code = "10007",
    desc = "参数错误"
)

val ERROR_UNKNOWN_EXCEPTION = ErrorInfo(
    code = "10000",
    desc = "未知异常"
)
