// Replacement for Reword's text helper (dev.b3nedikt.reword:reword, not served by Maven Central).
package dev.b3nedikt.reword.util

import android.view.View

/**
 * Hands the text of a string resource, read through the view's (possibly replaced) resources, to
 * the setter.
 */
fun View.updateTexts(stringResourceId: Int, setTextFunction: (CharSequence) -> Unit) {
    if (stringResourceId == 0) return
    setTextFunction(resources.getText(stringResourceId))
}
