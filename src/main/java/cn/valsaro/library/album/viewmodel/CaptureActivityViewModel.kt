/*
 * Adapts the album view model for the capture screen. It turns on the action button when created,
 * and each click on that button publishes a camera-switch event through event.
 */
package cn.valsaro.library.album.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.valsaro.library.album.data.Event
import cn.valsaro.library.album.data.SwitchCameraEvent

class CaptureActivityViewModel(application: Application): AlbumViewModel(application) {

    private val _event = MutableLiveData<Event>()
    val event: LiveData<Event> get() = _event


    init {
        // This is set in init, so observers see true as soon as they subscribe.
        showActionBtn.value = true
    }

    override fun onActionBtnClick() {
        super.onActionBtnClick()
        // LiveData keeps this last value, so an observer that subscribes later also receives the
        // switch event.
        _event.value = SwitchCameraEvent
    }

}
