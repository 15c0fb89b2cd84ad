/*
 * Names the HTTP header keys exchanged with the server. Each key is tagged with a ServerParameter
 * description in Chinese stating what the header carries. Being internal, these names are visible
 * only within this module.
 */
package cn.valsaro.commonlibs.nbnet

/**
 * Header keys exchanged with the server
 */
internal object ServerHeaderKeys {

    @ServerParameter("客户端id")
    const val DEVICE_ID = "Device-Id"

    @ServerParameter("客户端版本号")
    const val CLIENT_VER = "Client-Ver"

    @ServerParameter("业务类型")
    const val BUSINESS_TYPE = "Business-Type"

    @ServerParameter("平台")
    const val PLATFORM = "Platform"

    @ServerParameter("平台版本号")
    const val PLATFORM_VER = "Platform-Ver"

    @ServerParameter("应用语言")
    const val LANGUAGE = "Language"

    @ServerParameter("系统语言")
    const val SYS_LANGUAGE = "Sys-Language"

    /**
     * The annotation describes this key as the time zone.
     */
    @ServerParameter("时区")
    const val REGIONX = "Regionx"

    @ServerParameter("rn版本号")
    const val RN_VER = "Rn-Ver"

    /**
     * The annotation describes this key as the business id.
     */
    @ServerParameter("业务id")
    const val UID = "Uid"

    @ServerParameter("当前国家")
    const val LOGIN_COUNTRY = "Login-Country"

    @ServerParameter("rn 模块名称")
    const val RN_MODULE = "Rn-Module"

    @ServerParameter("请求唯一id")
    const val REQUEST_ID = "Request-Id"

    @ServerParameter("服务器当前时间")
    const val SERVICE_TIME = "Service-Time"

    @ServerParameter("理财师请求从哪个H5 或者Virtual SalesConfig form_id 过来")
    const val FORM_ID = "Form-Id"

}
