/*
 * Holds the question page's tab info, the current category tab and the current vehicle type.
 * setCurrentVehicleType keeps the isSelected flags of the old and new type beans in step, and
 * owners subscribe through observerCurrentVehicleType.
 */
package cn.valsaro.moment.question.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import cn.valsaro.moment.question.bean.QuestionCategoryType
import cn.valsaro.moment.question.bean.QuestionPageTabInfo
import cn.valsaro.moment.question.bean.QuestionVehicleType

class QuestionPageViewModel : ViewModel(){
    val mPageTabInfo = MutableLiveData<QuestionPageTabInfo>()

    /**
     * 当前Tab
     */
    private val _mCurrentTabSelected = MutableLiveData<QuestionCategoryType>()
    val mCurrentTabSelected = _mCurrentTabSelected

    /**
     * 当前型号
     */
    private val _mCurrentVehicleType = MutableLiveData<QuestionVehicleType>()
    val mCurrentVehicleType = _mCurrentVehicleType

    /**
     * The flags change at once, but postValue delivers the value later on the main thread. Until
     * then, getCurrentVehicleType can still return the previous type.
     */
    fun setCurrentVehicleType(type: QuestionVehicleType) {
        mCurrentVehicleType.value?.isSelected = false
        type.isSelected = true
        mCurrentVehicleType.postValue(type)
    }

    fun getCurrentVehicleType(): QuestionVehicleType? = mCurrentVehicleType.value

    fun observerCurrentVehicleType(owner: LifecycleOwner, method: (value: QuestionVehicleType) -> Unit) {
        mCurrentVehicleType.observe(owner, Observer(method))
    }

}
