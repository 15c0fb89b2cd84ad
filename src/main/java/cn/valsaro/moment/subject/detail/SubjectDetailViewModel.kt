/*
 * Holds the state of a subject detail screen as LiveData pairs, with a mutable backing field
 * behind each public read-only view. requestDetail loads the subject off the main thread and posts
 * either its data and favorite flag or a delete message. onFavoriteViewClick depends on that
 * loaded subject and its flag to choose between adding and removing the favorite, then posts the
 * result and sends an event. onForwardClick likewise acts only once a subject exists. The internal
 * backing fields can also be written from elsewhere in the module.
 */
package cn.valsaro.moment.subject.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.valsaro.commonlibs.TrackEvent
import cn.valsaro.moment.subject.data.DeleteMessage
import cn.valsaro.moment.subject.data.FavoriteChangeEvent
import cn.valsaro.moment.subject.data.Subject
import cn.valsaro.moment.subject.data.SubjectRepository
import cn.valsaro.moment.track.SpecialCollectClick
import cn.valsaro.moment.track.SpecialShareClick
import cn.valsaro.moment.util.EventFlow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class SubjectDetailViewModel : ViewModel() {

    internal val _subject: MutableLiveData<Subject> = MutableLiveData()
    val subject: LiveData<Subject> = _subject

    private val _switch: MutableLiveData<Boolean> = MutableLiveData(false)
    val switch: LiveData<Boolean> = _switch

    internal val _favorite: MutableLiveData<Boolean> = MutableLiveData()
    val favorite: LiveData<Boolean> = _favorite

    internal val _favoriteToast: MutableLiveData<Boolean> = MutableLiveData()
    val favoriteToast: LiveData<Boolean> = _favoriteToast

    private val _forward: MutableLiveData<Boolean> = MutableLiveData(false)
    val forward: LiveData<Boolean> = _forward

    /**
     * Starts with the flag false, so observers see no deletion until a delete response arrives.
     */
    internal val _delete: MutableLiveData<DeleteMessage> = MutableLiveData(DeleteMessage(false, ""))
    val delete: LiveData<DeleteMessage> = _delete

    private val _ellipsized: MutableLiveData<Boolean> = MutableLiveData(false)
    val ellipsized: LiveData<Boolean> = _ellipsized

    fun requestDetail(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The flow is collected on the IO dispatcher, so results must go through postValue
            // rather than setValue.
            SubjectRepository.getSubjectDetail(id).collect {
                // A delete code ends handling of that emission, so no subject or favorite value is
                // posted for it.
                if (it.code == CODE_DELETE) {
                    _delete.postValue(DeleteMessage(true, it.desc))
                    return@collect
                }
                // Only code "1" updates the subject, and any other code leaves the current values
                // unchanged.
                if (it.code == "1") {
                    _subject.postValue(it.data)
                    // If data is null, the favorite flag is posted as null as well.
                    _favorite.postValue(it.data?.favorite)
                }
            }
        }
    }

    fun expand() {
        _switch.value = true
    }

    fun fold() {
        _switch.value = false
    }

    fun setEllipsized() {
        _ellipsized.value = true
    }

    fun onFavoriteViewClick() {
        _subject.value?.let {
            val id = it.topicId
            if (id != null) {
                // collection type 1 adds the subject to favorites, 2 removes it
                if (!_favorite.value!!) {
                    viewModelScope.launch(Dispatchers.IO) {
                        // On failure only a failed click is tracked, so the favorite flag and
                        // toast keep their previous state.
                        SubjectRepository.collection(id, 1).catch {
                            SpecialCollectClick(id, true, TrackEvent.EBooleanValue.False).track()
                        }.collect {
                            SpecialCollectClick(id, true, TrackEvent.EBooleanValue.True).track()
                            _favorite.postValue(true)
                            _favoriteToast.postValue(true)
                            // Other collectors of EventFlow learn which subject changed and its
                            // new state.
                            EventFlow.emit(FavoriteChangeEvent(true, id))
                        }
                    }
                } else {
                    viewModelScope.launch(Dispatchers.IO) {
                        SubjectRepository.collection(id, 2).catch {
                            SpecialCollectClick(id, false, TrackEvent.EBooleanValue.False).track()
                        }.collect {
                            SpecialCollectClick(id, false, TrackEvent.EBooleanValue.True).track()
                            _favorite.postValue(false)
                            _favoriteToast.postValue(false)
                            EventFlow.emit(FavoriteChangeEvent(false, id))
                        }
                    }
                }
            }
        }
    }

    fun onForwardClick() {
        if (_subject.value != null) {
            // Uses setValue, so this must be called on the main thread.
            _forward.value = true
            SpecialShareClick(_subject.value!!.topicId).track()
        }
    }

    companion object {
        /**
         * Response code that marks the requested subject as deleted.
         */
        private const val CODE_DELETE = "400"
    }
}
