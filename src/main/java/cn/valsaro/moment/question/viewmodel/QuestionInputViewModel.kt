/*
 * Holds the ask-question screen's state in LiveData: a page type starting at 0, the vehicle
 * category list and the entered question data, each exposed under a public name.
 */
package cn.valsaro.moment.question.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.valsaro.moment.question.bean.QuestionInputBean
import cn.valsaro.moment.question.widget.VehicleCategoryBean

import java.util.ArrayList

class QuestionInputViewModel : ViewModel(){

    /**
     * 发问页面类型
     */
    private val _mInputType = MutableLiveData(0)
    val mInputType = _mInputType

    private val _vehicleCategoryList = MutableLiveData<ArrayList<VehicleCategoryBean>>()
    val mVehicleCategoryList = _vehicleCategoryList

    private val _mInputData = MutableLiveData<QuestionInputBean>()
    val mInputData = _mInputData

}
