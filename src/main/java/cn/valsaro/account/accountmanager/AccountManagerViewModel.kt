/*
 * Holds account screen state and runs the user info, third-party bind and unbind requests on the
 * io scheduler, delivering their results on the main thread. Each outcome is posted to a LiveData
 * field that the screen observes: the loaded user, and bind and unbind outcomes as BindResult. Two
 * further flags hold the biometric login layout visibility and the domestic setting. The user info
 * subscription is registered in a CompositeDisposable, which onCleared clears.
 */
package cn.valsaro.account.accountmanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.valsaro.account.AccountManager
import cn.valsaro.account.data.bean.UserInfoBean
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportSubscriber
import cn.valsaro.thirdparty.core.PlatformType
import cn.valsaro.thirdparty.core.PlatformUserInfo

import com.apkfuns.logutils.LogUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AccountManagerViewModel : ViewModel() {

    var userInfo: MutableLiveData<UserInfoBean> = MutableLiveData()
    var bindResult: MutableLiveData<BindResult> = MutableLiveData()
    var unBindResult: MutableLiveData<BindResult> = MutableLiveData()

    private val _bioLoginVisible = MutableLiveData(true)
    val bioLoginVisible: LiveData<Boolean> = _bioLoginVisible

    /**
     * Read once from NBAppConfig when the ViewModel is created; later changes to the config do not
     * reach this value.
     */
    private val _isDomestic = MutableLiveData(NBAppConfig.isDomestic)
    val isDomestic: LiveData<Boolean>
        get() = _isDomestic

    private val disposables = CompositeDisposable()

    /**
     * On failure, userInfo keeps its previous value, and errCallback runs on the main thread after
     * the error is logged.
     */
    fun loadUserInfo(errCallback: () -> Unit) {
        AccountManager.loadUserInfoDetail()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<UserInfoBean> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    // Registering the disposable lets onCleared cancel a request that is still in
                    // flight when the screen goes away.
                    disposables.add(d)
                }

                override fun onNext(t: UserInfoBean) {
                    userInfo.value = t
                }

                override fun onError(e: Throwable) {
                    LogUtils.e("加载用户信息失败: ${e.message}")
                    LogUtils.e(e)
                    errCallback.invoke()
                }

            })
    }

    fun bindThirdParty(platformType: PlatformType, platformUserInfo: PlatformUserInfo) {
        AccountManager.bindThirdParty(platformType, platformUserInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : PassportSubscriber<Void?>() {
                override fun onSuccess(value: Void?) {
                    bindResult.value = BindResult(platformType, true)
                }

                override fun onServerError(e: ServerException?) {
                    // A missing exception or code becomes an empty string, so observers see the
                    // code "" rather than null.
                    bindResult.value = BindResult(platformType, false, e?.code?:"")
                }

                override fun onOtherError(e: ApiException?) {
                    bindResult.value = BindResult(platformType, false, e?.code?:"")
                }

            })
    }

    fun unbindThirdParty(platformType: PlatformType) {
        AccountManager.unbindThirdParty(platformType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : PassportSubscriber<Void?>() {
                override fun onSuccess(value: Void?) {
                    unBindResult.value = BindResult(platformType, true)
                }

                override fun onServerError(e: ServerException?) {
                    // Unbind failures pass no code, so the code takes BindResult's default empty
                    // string.
                    unBindResult.value = BindResult(platformType, false)
                }

                override fun onOtherError(e: ApiException?) {
                    unBindResult.value = BindResult(platformType, false)
                }

            })
    }

    /**
     * Assigning value directly means this must be called on the main thread.
     */
    fun setBioLoginLayoutVisible(visible: Boolean) {
        _bioLoginVisible.value = visible
    }

    override fun onCleared() {
        // Disposing here stops pending user info work from posting into this ViewModel after it is
        // cleared.
        disposables.clear()
        super.onCleared()
    }
}
