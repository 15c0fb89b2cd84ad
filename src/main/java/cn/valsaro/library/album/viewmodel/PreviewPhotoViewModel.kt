/*
 * Small view model for previewing a single photo: uri holds the photo shown, and the button only
 * emits SelectCompleteEvent so the UI can finish the selection.
 */
package cn.valsaro.library.album.viewmodel

import android.app.Application
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.valsaro.library.album.data.Event
import cn.valsaro.library.album.data.SelectCompleteEvent

class PreviewPhotoViewModel(application: Application) :
    AlbumViewModel(application) {

    private val _event = MutableLiveData<Event>()

    val uri = MutableLiveData<Uri>()

    val event: LiveData<Event>
        get() = _event

    fun onBtnClick() {
        _event.value = SelectCompleteEvent
    }

}
