/*
 * Wraps a platform Resources so string and text lookups first consult a StringRepository keyed by
 * locale language and then by resource entry name, falling back to the wrapped resources. Every
 * getString and getText overload funnels into getStringFromRepository. The formatting overload
 * applies String.format to the resolved text afterwards.
 */
package cn.valsaro.commonlibs.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import java.util.Locale

@SuppressLint("DiscouragedApi")
class CustomResources(
    context: Context,
    private val baseResources: Resources,
    val stringRepository: StringRepository
) : Resources(baseResources.assets, baseResources.displayMetrics, baseResources.configuration) {

    companion object {
        var stringRepository: StringRepository? = null
    }

    @SuppressLint("DiscouragedApi")
    override fun getIdentifier(name: String?, defType: String?, defPackage: String?): Int {
        return super.getIdentifier(name, defType, defPackage)
    }

    override fun getString(id: Int): String {
        return getStringFromRepository(id, null).toString()
    }

    override fun getString(id: Int, vararg formatArgs: Any?): String {
        val baseString = getStringFromRepository(id, null).toString()
        return String.format(baseString, *formatArgs)
    }

    override fun getText(id: Int): CharSequence {
        return getStringFromRepository(id, def = null)
    }

    override fun getText(id: Int, def: CharSequence): CharSequence {
        return getStringFromRepository(id, def)
    }

    private fun getStringFromRepository(id: Int, def: CharSequence?): CharSequence {
        val resourceName: String?
        var value: CharSequence? = null
        try {
            resourceName = baseResources.getResourceEntryName(id)
            // With no configuration locale, def is returned, or else the bare entry name rather
            // than the platform string.
            val currentLocale = getLocale() ?: return def ?: resourceName!!
            // Example: with locale language "en" and entry name "title", the value is
            // getStrings()["en"]["title"]; a missing language map or key leaves value null.
            value = stringRepository.getStrings()[currentLocale.language]?.get(resourceName)
        } catch (ignored: Exception) {
        }

        // Any lookup failure or missing entry falls back to the platform string for this id,
        // or to def when given and the id does not exist.
        return value ?: def?.let { baseResources.getText(id, it) } ?: baseResources.getString(id)
    }

    private fun getLocale(): Locale? {
        return baseResources.configuration.locale
    }
}
