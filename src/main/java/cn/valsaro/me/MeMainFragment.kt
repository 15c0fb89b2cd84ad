/*
 * Hosts the React Native "MineModule" screen on its "Mine" route. Before the screen starts,
 * getParams builds its initial properties from the account provider's sex, birthday and
 * username-edit flag, the user's language setting and the size of the app cache directory. The
 * cache size comes from a recursive walk over that directory.
 */
package cn.valsaro.me

import android.os.Bundle

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.me.databinding.FragmentMeBinding
import cn.valsaro.react.fragment.NBReactFragment

import java.io.File

class MeMainFragment : NBReactFragment<FragmentMeBinding>() {
    override fun getModuleName() = "MineModule"
    override fun getRouteName() = "Mine"
    override fun getContentViewId() = R.layout.fragment_me
    override fun getParams(): Bundle? {
        val provider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        // When the fragment has no context, the cache size falls back to 0.
        val size: Long = context?.cacheDir?.let { getSize(it) } ?: 0L
        val initialProperties = Bundle()
        initialProperties.putString("sex", provider.getSex())
        initialProperties.putString("birthday", provider.getBirthday())
        initialProperties.putBoolean("canEditUserName", provider.isUsernameModifiable())
        // Sent as a plain decimal count of bytes, e.g. 2048 bytes becomes "2048".
        initialProperties.putString("cacheSize", "$size")
        initialProperties.putString("userLanguage", LanguageManager.getInstance().userLanguage())
        return initialProperties
    }

    /**
     * Adds up file lengths and recurses into subdirectories. A directory that cannot be listed,
     * where listFiles returns null, counts as 0.
     */
    private fun getSize(dir: File): Long {
        val files = dir.listFiles()
        var size: Long = 0
        if (files != null) {
            for (file in files) {
                if (file.isFile) { //文件
                    size += file.length()
                } else if (file.isDirectory) { //目录递归
                    size += getSize(file)
                }
            }
        }
        return size
    }
    override fun getTitleViewId(): Int = 0
    override fun getPageId(): String {
        return "mn"
    }
}
