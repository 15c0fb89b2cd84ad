/*
 * Backs a pager that shows local and remote images and videos. initData must run first. It strips
 * the file scheme from each url, marks each entry as a video by a "||" marker, a content mime type
 * or a file extension, and sets the "n/total" title. setCurrent tracks the visible page, and
 * sendDeleteEvent and delete act on that index. delete shrinks the list in place and posts the
 * removed position, and it republishes the list only when it becomes empty.
 */
package cn.valsaro.library.album.viewmodel

import android.app.Application
import android.net.Uri

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.valsaro.library.album.data.DeleteEvent
import cn.valsaro.library.album.data.Event
import cn.valsaro.library.album.data.Resource
import cn.valsaro.library.album.data.ResourceParamsObj
import cn.valsaro.library.album.data.SelectedHelper
import cn.valsaro.library.album.util.isHttp

import com.apkfuns.logutils.LogUtils

import java.util.Locale

class ViewResourceViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val _title = MutableLiveData("")
    val title: LiveData<String> = _title

    private val _removable = MutableLiveData(false)
    val removable: LiveData<Boolean> = _removable

    private val _resources = MutableLiveData(ArrayList<Resource>())
    val albumResources: LiveData<ArrayList<Resource>> = _resources

    /**
     * This is the page that sendDeleteEvent and delete act on. setCurrent and delete keep it up to
     * date.
     */
    private var curIndex = 0
    var hasRemoved = false
    /**
     * Denominator of the title. initData sets it from the url count and delete lowers it; it is
     * never recomputed from the list.
     */
    private var mTotal = 0
    private val _isShowNav = MutableLiveData(true)
    val isShowNav: LiveData<Boolean> = _isShowNav
    private val _event = MutableLiveData<Event>()
    val event: LiveData<Event>
        get() = _event

    private val _deleteIndex = MutableLiveData<Int>()
    val deleteIndex: LiveData<Int> = _deleteIndex

    // 获取资源url
    fun getSourceUrls(): Array<String> {
        // Rebuilds loadable urls. Values that isHttp accepts and content urls pass through
        // unchanged. Other values get the file scheme put back in front, which undoes the strip
        // done in initData. A null list yields an empty array.
        return _resources.value.let { res ->
            res?.map { resource ->
                when {
                    isHttp(resource.url) -> resource.url
                    resource.url.startsWith("content://") -> resource.url
                    else -> SelectedHelper.FILE_SCHEME + resource.url
                }
            }?.toTypedArray() ?: listOf<String>().toTypedArray()
        }
    }

    fun initData(obj: ResourceParamsObj) {
        setTitle(obj.index, obj.urls.size)
        _removable.value = obj.removable
        curIndex = obj.index
        // delete later removes entries from this list in place, which is why the result is held as
        // an ArrayList.
        _resources.value = obj.urls.map {
            var file_path = it
            // Only the leading scheme is removed, so each Resource stores a bare path, and
            // getSourceUrls adds the scheme back when building urls.
            if (!isHttp(it) && it.startsWith(SelectedHelper.FILE_SCHEME)) {
                file_path = it.substring(SelectedHelper.FILE_SCHEME.length)
            }
            // An entry counts as a video if its path contains "||". Otherwise a content uri is
            // judged by its resolved mime type, and any other path by its lowercase extension.
            return@map Resource(
                file_path,
                file_path.contains("||")
                        || if (file_path.startsWith("content://")) {
                    // content Uri 构建的 路径, 通过mimetype 识别
                    val resolver = getApplication<Application>().contentResolver
                    resolver.getType(Uri.parse(file_path))
                        ?.startsWith("video/") == true
                } else {
                    // 普通文件使用扩展名识别
                    VIDEO_TYPE_EXTENSIONS.contains(
                        file_path.substringAfterLast('.', "").lowercase(Locale.ROOT)
                    )


                }
            )
        } as ArrayList<Resource>
        _resources.value?.let {
            if (it.isNotEmpty() && it.first().isVideo) {
                // 第一个条目是视频，标题去掉
                _title.value = ""
            }
        }
    }


    fun setCurrent(index: Int) {
        LogUtils.d("index = $index")
        this.curIndex = index
        setTitle(index)
    }

    fun sendDeleteEvent() {
        // Requires a non-empty list and a curIndex inside it. Otherwise the index lookup throws.
        val resource = _resources.value!![curIndex]
        _event.value = DeleteEvent(resource.isVideo)
    }

    fun delete() {
        _resources.value?.apply {
            this.removeAt(curIndex)
            hasRemoved = true
            // Observers receive the removed position so they can update the pager themselves. The
            // list LiveData is not re-set here, so no full refresh happens.
            _deleteIndex.value = curIndex
            // Example: with 3 items and curIndex 2, deleting makes mTotal 2. curIndex then equals
            // mTotal, so it steps back to 1 and the title reads 2/2. Deleting a middle item keeps
            // curIndex, which now points at the next item shifted into that slot.
            mTotal--
            if (curIndex == mTotal) {
                curIndex -= 1
            }
            if (this.isEmpty()) {
                // 显示空页面， 刷新资源
                _resources.value = this
            } else {
                // 不刷新资源，避免刷新
                setTitle(curIndex)
            }

        }
    }

    fun changeNavState() {
        _isShowNav.value = !_isShowNav.value!!
    }


    /**
     * A total of 0 keeps the previous mTotal, so page changes only renumber the index. The index
     * is shown one-based: index 0 with a total of 5 gives "1/5".
     */
    private fun setTitle(index: Int, total: Int = 0) {
        if (total > 0) {
            mTotal = total
        }
        _title.value = "${index + 1}/$mTotal"
    }

    companion object {
        /**
         * Compared against the lowercase text after the last dot. A name with no dot yields an
         * empty extension and is not treated as a video.
         */
        private val VIDEO_TYPE_EXTENSIONS = listOf("mp4", "mov", "m4v", "mpeg", "mpg", "webm")
    }
}
