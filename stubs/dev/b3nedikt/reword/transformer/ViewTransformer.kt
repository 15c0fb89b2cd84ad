// Replacement for Reword (dev.b3nedikt.reword:reword, not served by Maven Central): a transformer
// sets a view's texts again from the string resources that its layout attributes name.
package dev.b3nedikt.reword.transformer

import android.view.View

interface ViewTransformer<V : View> {
    val viewType: Class<in V>

    val supportedAttributes: Set<String>

    /**
     * @param attrs the supported attributes the layout sets, each with its string resource id
     */
    fun V.transform(attrs: Map<String, Int>)
}
