/*
 * Selection-change event with over-limit and remove-click flags and an optional uri.
 */
package cn.valsaro.library.album.data

import android.net.Uri

data class SelectedImageChangeEvent(
    val overLimit: Boolean = false,
    val removeClick: Boolean = false,
    val uri: Uri? = null
) : Event()
