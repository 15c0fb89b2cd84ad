/*
 * Keeps one shared, insertion-ordered list of selected media files for all callers. Adding a video
 * switches the capacity check in isFull from maxCount to one. Remove and clear reset that video
 * flag. Paths are handed out with the file scheme prepended.
 */
package cn.valsaro.library.album.data

import android.net.Uri
import java.util.LinkedList

/**
 * 选中的图片都在这里
 */
object SelectedHelper {

    var maxCount = 9

    val FILE_SCHEME = "file://"

    private val files = LinkedList<MediaFile>()

    // 选中了视频之后 就不让继续选择图片了 并且只能选择一个视频
    var isAddVideo = false

    private const val MAX_SELECT_VIDEO_COUNT = 1

    fun isFull(): Boolean {
        return if (isAddVideo) {
            files.size == MAX_SELECT_VIDEO_COUNT
        } else {
            files.size == maxCount
        }
    }

    fun add(file: MediaFile) {
        // Each add sets this flag from the added file's type, so it follows the latest add;
        // duplicates are still skipped below.
        isAddVideo = file is NBVideo
        if (!files.contains(file))
            files.addLast(file)
    }

    fun remove(file: MediaFile) {
        if (files.contains(file)) {
            file.indicator = ""
            files.remove(file)
        }
        if (file is NBVideo) {
            isAddVideo = false
        }
    }

    fun indexOf(file: MediaFile) = files.indexOf(file)

    fun indexOf(uri: Uri): Int {
        files.forEachIndexed { index, mediaFile ->
            if (uri == mediaFile.contentUri) {
                return index
            }
        }
        return -1
    }

    fun contains(file: MediaFile) = files.contains(file)

    fun all() = files.toList()

    fun pathList() = files.map { FILE_SCHEME + it.path }.toTypedArray()

    fun videoInfo(file: MediaFile, path: String): String {
        return "$FILE_SCHEME${file.path}||$FILE_SCHEME$path"
    }

    fun clear() {
        files.clear()
        isAddVideo = false
    }
}
