/*
 * Tracks the entered account and area code and which of three login tabs is highlighted, with
 * verification code selected first. Each tab click sets one selection flag and clears the other
 * two. A biometric tap highlights its tab only briefly, then a coroutine restores the earlier tab;
 * the other two clicks cancel that pending restore. Whether biometric login is on is read from a
 * BioDataModel at creation and on each refreshBioOpenedState call.
 */
package cn.valsaro.account.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.valsaro.account.bio.BioDataModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {
    // 账号
    val account = MutableLiveData<String>()

    // 区号
    val areaCode = MutableLiveData<String>()

    // 密码登录tab是否选中
    private val _passwordLoginSelected = MutableLiveData(false)
    val passwordLoginSelected: LiveData<Boolean> = _passwordLoginSelected

    // 验证码登录tab是否选中
    private val _codeLoginSelected = MutableLiveData(true)
    val codeLoginSelected: LiveData<Boolean> = _codeLoginSelected

    // 生物识别登录tab是否选中
    private val _bioLoginSelected = MutableLiveData(false)
    val bioLoginSelected: LiveData<Boolean> = _bioLoginSelected

    /**
     * The tab to return to after a biometric tap; it stays null until the first one.
     */
    private var lastSwitchBtnType: ESwitchBtnType? = null

    private var restoreJob: Job? = null

    private val _isBtnSwitchVisible = MutableLiveData(true)
    val isBtnSwitchVisible: LiveData<Boolean> = _isBtnSwitchVisible

    private val _isBioOpened = MutableLiveData(false)
    val isBioOpened: LiveData<Boolean> = _isBioOpened

    fun refreshBioOpenedState() {
        _isBioOpened.value = bioDataModel.isOpened()
    }

    fun setBtnSwitchVisible(visible: Boolean) {
        _isBtnSwitchVisible.value = visible
    }

    fun onPasswordBtnClick() {
        // Cancelling first stops an earlier biometric tap from switching the tab back after this
        // explicit choice.
        restoreJob?.cancel()
        _passwordLoginSelected.value = true
        _codeLoginSelected.value = false
        _bioLoginSelected.value = false
    }

    fun onCodeBtnClick() {
        restoreJob?.cancel()
        _passwordLoginSelected.value = false
        _codeLoginSelected.value = true
        _bioLoginSelected.value = false
    }

    fun onBioBtnClick() {
        // This is recorded only when biometric is not yet selected. While it is selected, neither
        // other flag is set, so a second quick tap would record VERIFY_CODE even when password had
        // been active.
        if (_bioLoginSelected.value != true) lastSwitchBtnType = if (_passwordLoginSelected.value == true) {
            ESwitchBtnType.PASSWORD
        } else {
            ESwitchBtnType.VERIFY_CODE
        }
        _passwordLoginSelected.value = false
        _codeLoginSelected.value = false
        _bioLoginSelected.value = true

        restoreJob?.cancel()
        // Example: with password selected, a biometric tap shows biometric for 500 ms, then
        // password is selected again. Tapping again within that time restarts the 500 ms.
        restoreJob = viewModelScope.launch {
            delay(500)
            _bioLoginSelected.postValue(false)
            if (lastSwitchBtnType == ESwitchBtnType.PASSWORD) {
                _passwordLoginSelected.postValue(true)
            } else {
                _codeLoginSelected.postValue(true)
            }
        }
    }

    /**
     * Declared before the init block so it already exists when refreshBioOpenedState runs there.
     */
    private val bioDataModel = BioDataModel()

    init {
        refreshBioOpenedState()
    }
}
