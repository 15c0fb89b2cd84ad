package cn.valsaro.valsaro.mainshell

import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.util.UrlManager
import com.valsaro.web.UrlConverter

/**
 * A configured link key is replaced by its URL, and a relative path is put on the current H5
 * base URL; absolute URLs pass through unchanged.
 */
class UrlConverterImpl : UrlConverter {
    override fun convert(url: String): String {
        return NbH5UrlHelper.getWholeUrl(UrlManager.getUrl(url))
    }
}
