package cn.valsaro.library.album.data

import android.net.Uri

/**
 * With every field defaulted, an event can carry no uri at all.
 */
data class SelectedImageChangeEvent(
    val isFull: Boolean = false,
    val isRemove: Boolean = false,
    val uri: Uri? = null
) : Event()
