/*
 * Holds the follow state as LiveData, starting at UNFOLLOW.
 */
package cn.valsaro.moment.widget

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 关注的状态
 */
class FollowViewModel : ViewModel() {

    private val _state = MutableLiveData(FollowState.UNFOLLOW)
    val state: LiveData<FollowState> = _state

    /**
     * The !! holds because _state starts non-null and setState only accepts a non-null value.
     */
    val currentState: FollowState
        get() = _state.value!!

    fun setState(newState: FollowState) {
        _state.value = newState
    }
}
