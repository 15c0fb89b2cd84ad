/*
 * Shares creation-page state through LiveData: the uid, two versions of counts, an "all" flag, a
 * tab location and three Boolean signals. Counts, the flag and the location are written only
 * through setters and exposed as read-only LiveData. The uid and the signals are public
 * MutableLiveData that anyone may write. Every setter assigns value, so it must be called on the
 * main thread.
 */
package cn.valsaro.moment.myspace.creation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.valsaro.moment.myspace.creation.all.ETabLocation

class CreationViewModel : ViewModel() {
    val uid: MutableLiveData<String> = MutableLiveData()
    //number v1
    private val _number = MutableLiveData<CreationNumber>()
    val number: LiveData<CreationNumber> = _number
    //number v2
    private val _numberV2 = MutableLiveData<CreationNumberV2>()
    val numberV2 : LiveData<CreationNumberV2> = _numberV2
    /**
     * Starts false, and setIsAll can only turn it true, never back.
     */
    private val _isAll = MutableLiveData(false)
    val isAll : LiveData<Boolean> = _isAll
    private val _location = MutableLiveData<ETabLocation>()
    val location : LiveData<ETabLocation> = _location
    val reloadNumber = MutableLiveData<Boolean>()
    val refreshQAHeight = MutableLiveData<Boolean>()
    val refreshCreationHeight = MutableLiveData<Boolean>()

    fun setNumber(number: CreationNumber) {
        _number.value = number
    }
    fun setNumberV2(number: CreationNumberV2) {
        _numberV2.value = number
    }
    fun setIsAll(){
        _isAll.value =true
    }
    fun setLocation(location: ETabLocation){
        _location.value = location
    }
    /**
     * Sets true on every call. LiveData notifies active observers again even when the value is
     * already true, so this works as a repeatable trigger.
     */
    fun refreshQAHeight(){
        refreshQAHeight.value = true
    }
    fun refreshCreationHeight(){
        refreshCreationHeight.value = true
    }
}
