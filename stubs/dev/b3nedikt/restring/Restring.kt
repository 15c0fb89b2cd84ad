// Replacement for Restring (dev.b3nedikt.restring:restring, not served by Maven Central): keeps
// strings per locale that replace the packaged ones of the same resource name, for the locale set
// with setLocale (default: the system one), in Resources and Contexts wrapped by it.
package dev.b3nedikt.restring

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object Restring {

    private val strings = ConcurrentHashMap<Locale, MutableMap<String, CharSequence>>()

    @Volatile
    var locale: Locale = Locale.getDefault()
        private set

    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun setLocale(locale: Locale) {
        this.locale = locale
    }

    @JvmStatic
    fun putStrings(locale: Locale, strings: Map<String, CharSequence>) {
        this.strings.getOrPut(locale) { ConcurrentHashMap() }.putAll(strings)
    }

    /**
     * The replacement of a string resource for the current locale, or null.
     */
    @JvmStatic
    fun getString(name: String): CharSequence? = strings[locale]?.get(name)

    @JvmStatic
    fun wrapContext(base: Context): Context = RestringContextWrapper(base)

    @JvmStatic
    fun wrapResources(context: Context, resources: Resources): Resources =
        if (resources is RestringResources) resources else RestringResources(resources)

    private class RestringContextWrapper(base: Context) : ContextWrapper(base) {
        private val wrapped by lazy { wrapResources(this, base.resources) }

        override fun getResources(): Resources = wrapped
    }

    private class RestringResources(private val base: Resources) : Resources(
        base.assets,
        DisplayMetrics().apply { setTo(base.displayMetrics) },
        Configuration(base.configuration)
    ) {
        private fun replacement(id: Int): CharSequence? =
            try {
                getString(base.getResourceEntryName(id))
            } catch (e: NotFoundException) {
                null
            }

        override fun getText(id: Int): CharSequence = replacement(id) ?: base.getText(id)

        override fun getText(id: Int, def: CharSequence?): CharSequence? = replacement(id) ?: base.getText(id, def)

        override fun getString(id: Int): String = getText(id).toString()

        override fun getString(id: Int, vararg formatArgs: Any?): String =
            String.format(configuration.locales[0], getString(id), *formatArgs)
    }
}
