// Replacement for Reword (dev.b3nedikt.reword:reword, not served by Maven Central): applies the
// registered view transformers (and the built-in one for TextView text and hint) to each view that
// ViewPump inflates.
package dev.b3nedikt.reword

import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import dev.b3nedikt.reword.transformer.ViewTransformer
import dev.b3nedikt.reword.util.updateTexts
import dev.b3nedikt.viewpump.InflateResult
import dev.b3nedikt.viewpump.Interceptor
import java.util.concurrent.CopyOnWriteArrayList

object Reword {

    private val transformers = CopyOnWriteArrayList<ViewTransformer<*>>(listOf(TextViewTransformer))

    @JvmStatic
    fun addViewTransformer(vararg transformer: ViewTransformer<*>) {
        transformers.addAll(transformer)
    }

    /**
     * Transforms the view with each transformer of its type, given the string attributes that
     * its layout set.
     */
    @JvmStatic
    fun transform(view: View, attrs: AttributeSet) {
        transformers.forEach { transformer ->
            if (transformer.viewType.isInstance(view)) {
                val found = HashMap<String, Int>()
                for (i in 0 until attrs.attributeCount) {
                    val name = attrs.getAttributeName(i)
                    if (name in transformer.supportedAttributes) {
                        val id = attrs.getAttributeResourceValue(i, 0)
                        if (id != 0) found[name] = id
                    }
                }
                if (found.isNotEmpty()) {
                    @Suppress("UNCHECKED_CAST")
                    with(transformer as ViewTransformer<View>) { view.transform(found) }
                }
            }
        }
    }

    private object TextViewTransformer : ViewTransformer<TextView> {
        override val viewType: Class<in TextView> = TextView::class.java

        override val supportedAttributes: Set<String> = setOf("text", "hint")

        override fun TextView.transform(attrs: Map<String, Int>) {
            attrs["text"]?.let { updateTexts(it, this::setText) }
            attrs["hint"]?.let { updateTexts(it, this::setHint) }
        }
    }
}

/**
 * The ViewPump interceptor that runs Reword on every inflated view.
 */
object RewordInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val result = chain.proceed(chain.request())
        val view = result.view
        val attrs = result.attrs
        if (view != null && attrs != null) {
            Reword.transform(view, attrs)
        }
        return result
    }
}
