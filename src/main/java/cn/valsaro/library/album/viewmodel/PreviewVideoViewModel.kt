/*
 * Holds the UI state for a video preview screen: a full-screen flag that starts false and flips on
 * every video tap, a button label, the video uri, and a one-shot selection-complete event.
 */
package cn.valsaro.library.album.viewmodel

import android.app.Application
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.valsaro.library.album.data.Event
import cn.valsaro.library.album.data.SelectCompleteEvent

class PreviewVideoViewModel(application: Application) : AlbumViewModel(application) {
    private val _fullScreen = MutableLiveData(false)
    val fullScreen: LiveData<Boolean> = _fullScreen

    private val _event = MutableLiveData<Event>()
    val event: LiveData<Event> = _event
    private val _btnText = MutableLiveData<String>()
    val btnText: LiveData<String> = _btnText

    val uri = MutableLiveData<Uri>()

    fun onBtnClick() {
        _event.value = SelectCompleteEvent
    }

    fun onVideoClick() {
        // The flag starts as false and is only toggled here, so the non-null assertion holds.
        _fullScreen.value = !_fullScreen.value!!
    }
}
