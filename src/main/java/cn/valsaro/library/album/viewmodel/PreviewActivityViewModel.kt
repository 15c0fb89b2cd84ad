/*
 * Drives the full-size preview screen, where uri holds the file shown and taps toggle full screen,
 * switch items or change the selection. Files are resolved through DataSourceHelper, and the
 * selection lives in the shared SelectedHelper, whose order sets the number on the indicator.
 * Results reach the UI as events on event.
 */
package cn.valsaro.library.album.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.valsaro.library.album.R
import cn.valsaro.library.album.data.DataSourceHelper
import cn.valsaro.library.album.data.Event
import cn.valsaro.library.album.data.PreviewItemClickEvent
import cn.valsaro.library.album.data.SelectCompleteEvent
import cn.valsaro.library.album.data.SelectedHelper
import cn.valsaro.library.album.data.SelectedImageChangeEvent

class PreviewActivityViewModel(application: Application) :
    AlbumViewModel(application) {

    private val mApp = application

    val uri = MutableLiveData<Uri>()

    private val _fullScreen = MutableLiveData(false)
    private val _event = MutableLiveData<Event>()
    private val _btnText = MutableLiveData<String>()

    val fullScreen: LiveData<Boolean>
        get() = _fullScreen
    val event: LiveData<Event>
        get() = _event
    val btnText: LiveData<String>
        get() = _btnText
    val hasSelected: Boolean
        get() = SelectedHelper.all().isNotEmpty()

    init {
        showIndicatorBtn.value = true
    }

    /**
     * 点击预览图
     *
     * 响应:全屏/非全屏切换
     */
    fun onPreviewImageClick() {
        // _fullScreen starts at false, so the first tap sets it to true.
        _fullScreen.value = !_fullScreen.value!!
    }


    /**
     * item 点击
     */
    fun onItemClick(uri: Uri) {
        // URIs unknown to DataSourceHelper are ignored, and the current item and events stay
        // unchanged.
        if (DataSourceHelper.indexOfUri(uri) == -1) return
        this.uri.value = uri
        _event.value = PreviewItemClickEvent
    }

    fun setIndicator() {
        val file = uri.value?.run {
             DataSourceHelper.uriToFile(this)
        }
        val index = file?.run {
            SelectedHelper.indexOf(this)
        } ?: -1
        // Shows the 1-based position in the selection, so index 2 displays "3"; an unselected or
        // unresolved file shows an empty string.
        indicatorText.value = if(index >= 0) (index + 1).toString() else ""
    }


    /**
     * 点击indicator
     */

    override fun onIndicatorClick() {
        // uri must be set before this is called; a URI that maps to no file does nothing.
        val sourceFile = DataSourceHelper.uriToFile(uri.value!!) ?: return
        if (SelectedHelper.contains(sourceFile)) {
            SelectedHelper.remove(sourceFile)
            _event.value =
                SelectedImageChangeEvent(overLimit = false, removeClick = true, sourceFile.contentUri)
        } else {
            if (SelectedHelper.isFull()) {
                // When the selection is full, the event reports the limit with no URI and returns
                // before the indicator is updated.
                _event.value = SelectedImageChangeEvent(overLimit = true, removeClick = false, null)
                return
            } else {
                SelectedHelper.add(sourceFile)
                _event.value =
                    SelectedImageChangeEvent(overLimit = false, removeClick = false, sourceFile.contentUri)
            }
        }

        setIndicator()
    }


    fun setBtnText(context: Context){
        val text = context.getString(R.string.next_step)
        val selected = SelectedHelper.all()
        // With two files selected, the text is the next-step label followed by "(2)"; with none it
        // is the label alone.
        _btnText.value =
            if (selected.isNotEmpty()) "$text(${selected.size})" else text
    }


    fun onBtnClick() {
        _event.value = SelectCompleteEvent
    }

}
