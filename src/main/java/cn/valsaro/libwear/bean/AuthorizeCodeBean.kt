package cn.valsaro.libwear.bean

/**
 * Reply of the watch token request: the token that the watch signs in with.
 */
data class AuthorizeCodeBean(
    var token: String?
)
