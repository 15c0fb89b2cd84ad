package cn.valsaro.commonlibs.nbnet

import java.io.IOException

/**
 * An HTTP answer outside 200–399, with its status code and message.
 */
class HttpException(val code: Int, message: String?) : IOException("HTTP $code ${message.orEmpty()}".trim())
