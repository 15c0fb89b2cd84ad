/*
 * Resources wrapper that routes text and string lookups by the package byte of the resource id.
 * Ids from the android package (0x01) or the app package (0x7f), and id 0, go to
 * restringResources; any other package goes to baseResources. It is built on the base assets, a
 * copy of the base display metrics and a copy of the base configuration, and methods not
 * overridden here use those.
 */
package cn.valsaro.commonlibs.restring

import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics

class SafeRestringResources(
    private val restringResources: Resources,
    private val baseResources: Resources
) :
    Resources(baseResources.assets, DisplayMetrics().apply { setTo(baseResources.displayMetrics) }, Configuration(baseResources.configuration)) {

    companion object {
        private const val ANDROID_PACKAGE_ID = 0x01
        private const val APP_PACKAGE_ID = 0x7f
    }

    private fun resourcesFor(id: Int): Resources {
        // Id 0 has package byte 0, but it is still sent to restringResources.
        if (id == 0) return restringResources
        // Shifting right by 24 keeps only the top byte. For example, 0x7f0e0012 ushr 24 is 0x7f,
        // so restringResources answers.
        return when (id ushr 24) {
            ANDROID_PACKAGE_ID, APP_PACKAGE_ID -> restringResources
            else -> baseResources
        }
    }

    override fun getText(id: Int): CharSequence {
        return resourcesFor(id).getText(id)
    }

    override fun getText(id: Int, def: CharSequence): CharSequence {
        return resourcesFor(id).getText(id, def)
    }

    override fun getQuantityText(id: Int, quantity: Int): CharSequence {
        return resourcesFor(id).getQuantityText(id, quantity)
    }

    override fun getString(id: Int): String {
        return resourcesFor(id).getString(id)
    }

    override fun getString(id: Int, vararg formatArgs: Any?): String {
        return resourcesFor(id).getString(id, *formatArgs)
    }

    override fun getQuantityString(id: Int, quantity: Int): String {
        return resourcesFor(id).getQuantityString(id, quantity)
    }

    override fun getQuantityString(id: Int, quantity: Int, vararg formatArgs: Any?): String {
        return resourcesFor(id).getQuantityString(id, quantity, *formatArgs)
    }

    // Arrays are routed the same way as single strings.
    override fun getTextArray(id: Int): Array<CharSequence> {
        return resourcesFor(id).getTextArray(id)
    }

    override fun getStringArray(id: Int): Array<String> {
        return resourcesFor(id).getStringArray(id)
    }

}
