package cn.valsaro.valsaro.mainshell

import cn.valsaro.lib.network.core.RetrofitStrategy
import com.valsaro.logger.NBlog

/**
 * NbHttpClient updates its own region parameter and H5 URL; the application logs each change of
 * server region and base URL.
 */
class ChangeListenerImpl : RetrofitStrategy.OnChangeListener {
    override fun onRegionChange(oldRegion: String?, newRegion: String?) {
        NBlog.i("NBApplication", "server region changed: $oldRegion -> $newRegion")
    }

    override fun onUrlChange(oldUrl: String?, newUrl: String?) {
        NBlog.i("NBApplication", "base url changed: $oldUrl -> $newUrl")
    }
}
