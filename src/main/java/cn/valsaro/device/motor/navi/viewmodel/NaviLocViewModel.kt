/*
 * Drives the address screens. Each public method calls one NaviServiceApi endpoint on the io
 * scheduler and reports the result through toasts and four LiveData streams of Int codes. Success
 * values are an address type (0 to 4) or a favorite-list state (1 or 2). -1, from TYPE_ADDRESS_ALL
 * - 1, marks a failure. Home, company and favorites are cached in UserAddressManager inside
 * doOnNext, before the result reaches the main thread, so an observer that reads the cache after a
 * signal sees the new data.
 */
package cn.valsaro.device.motor.navi.viewmodel

import android.app.Application
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.nbnet.NetworkException
import cn.valsaro.commonlibs.nbnet.convert
import cn.valsaro.commonlibs.util.getToast
import cn.valsaro.device.R
import cn.valsaro.device.motor.navi.UserAddressManager
import cn.valsaro.device.motor.navi.bean.Address
import cn.valsaro.device.motor.navi.service.NaviServiceApi
import cn.valsaro.tools.util.isNetworkAvailable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NaviLocViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        const val TAG = "NaviLocViewModel"
        const val REQUEST_CODE_USER_SET_LOC = 1
        const val REQUEST_CODE_FAVORITE_LIST = 2
        const val KEY_ADDRESS_TYPE = "setAddressType"
        const val KEY_OPERATE_TYPE = "operateType"
        const val KEY_USER_ADDRESS = "userAddress"

        /**
         * Values for updateFavoriteAddress: 1 asks observers to reload the favorites, and 2
         * reports that a load finished.
         */
        const val NEED_LOAD_FAVORITE_LIST = 1
        const val LOAD_FAVORITE_LIST_FINISH = 2

        /**
         * Address types sent as address_type by collectAddress and editAddress and echoed back
         * through the LiveData streams.
         */
        const val TYPE_ADDRESS_ALL = 0
        const val TYPE_ADDRESS_HOME = 1
        const val TYPE_ADDRESS_COMPANY = 2
        const val TYPE_ADDRESS_OTHERS = 3
        const val TYPE_RETURN_ADDRESS = 4

        /**
         * Operate types: only TYPE_FAVORITE selects the add messages, and any other value selects
         * the remove messages.
         */
        const val TYPE_FAVORITE = 1
        const val TYPE_CANCEL_FAVORITE = 2
        const val TYPE_EDIT_ADDRESS = 3

        /**
         * Compared with the response code as a string; on a match, the server's desc is shown
         * instead of the generic favorite failure toast.
         */
        const val FAVORITE_LIMIT_CODE = "80001"
    }

    private var toast: Toast? = null

    /**
     * Receives addressType after a successful edit or home/company collect, and -1 after a failed
     * edit.
     */
    private val _userAddressSetOrEdit = MutableLiveData<Int>()
    val isAddressSetOrEdit: LiveData<Int>
        get() = _userAddressSetOrEdit

    /**
     * Receives the requested type after a successful home-and-company fetch, or -1.
     */
    private val _refreshUserAddress = MutableLiveData<Int>()
    val isRefreshUserAddress: LiveData<Int>
        get() = _refreshUserAddress

    private val _deleteAddress = MutableLiveData<Int>()
    val deleteAddress: LiveData<Int>
        get() = _deleteAddress

    private val _updateFavoriteAddress = MutableLiveData<Int>()
    val updateFavoriteAddress: LiveData<Int>
        get() = _updateFavoriteAddress

    /**
     * Cancels the previous toast first so at most one is on screen. An Int is treated as a string
     * resource and a String as text; any other value leaves no toast.
     */
    private fun showToast(obj: Any) {
        toast?.cancel()

        toast = when (obj) {
            is Int -> {
                getApplication<Application>().getToast(obj)
            }
            is String -> {
                getApplication<Application>().getToast(obj)
            }
            else -> null
        }

        toast?.show()
    }

    fun getHomeAndCompany() {
        // On success, posts 0 (TYPE_ADDRESS_ALL) to isRefreshUserAddress.
        getHomeAndCompany(TYPE_ADDRESS_ALL)
    }

    /**
     * doOnNext runs on the io thread, so the stored home and company are updated before the
     * main-thread post. After a non-success code, only -1 is posted and type is not.
     * postValue delivers only the latest value if several land before the main thread runs.
     */
    fun getHomeAndCompany(type: Int) {
        NaviServiceApi.getHomeAndCompany().subscribeOn(Schedulers.io()).doOnNext {
            if (NbResponseCode.SUCCESS == it.code) {
                it.data?.let { homeAndCompany ->
                    UserAddressManager.setHomeLocation(homeAndCompany.home)
                    UserAddressManager.setCompanyLocation(homeAndCompany.company)
                }
            } else {
                Log.i(TAG, "getHomeAndCompany fail")
                _refreshUserAddress.postValue(TYPE_ADDRESS_ALL - 1)
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (NbResponseCode.SUCCESS == it.code) _refreshUserAddress.postValue(type)
        }, {
            Log.i(TAG, "getHomeAndCompany exception")
            _refreshUserAddress.postValue(TYPE_ADDRESS_ALL - 1)
        })
    }

    fun getCollectedList() {
        // LOAD_FAVORITE_LIST_FINISH is posted for every response, even one with a failure code. An
        // error posts nothing, so an observer waiting for 2 gets no signal.
        NaviServiceApi.getCollectedList().subscribeOn(Schedulers.io()).doOnNext {
            if (NbResponseCode.SUCCESS == it.code) {
                UserAddressManager.saveFavoriteList(it.data)
            } else {
                Log.i(TAG, "getCollectedList fail")
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({
            _updateFavoriteAddress.postValue(LOAD_FAVORITE_LIST_FINISH)
        }, {
            Log.i(TAG, "getCollectedList exception")
        })
    }

    fun editAddress(address: Address, addressType: Int) {
        NaviServiceApi.editAddress(address.id, address.title, address.address, address.longitude, address.latitude, addressType)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (NbResponseCode.SUCCESS == it.code) {
                    Log.i(TAG, "editAddress: $it")
                    showToast(R.string.setting_successful)
                    _userAddressSetOrEdit.value = addressType
                } else {
                    Log.i(TAG, "editAddress fail")
                    showToast(R.string.setting_failed)
                    _userAddressSetOrEdit.value = TYPE_ADDRESS_ALL - 1
                }
            }, {
                Log.i(TAG, "editAddress exception")
                // convert classifies the throwable; only a NetworkException gets the network
                // message, but every error ends with -1.
                if (convert(it, getApplication()) is NetworkException) {
                    showToast(R.string.network_unavailable)
                } else {
                    showToast(R.string.setting_failed)
                }
                _userAddressSetOrEdit.value = TYPE_ADDRESS_ALL - 1
            })
    }

    fun collectAddress(address: Address, addressType: Int, operateType: Int, callback: (() -> Unit)?) {
        collectAddress(address, addressType, operateType, true, callback)
    }

    fun collectAddress(address: Address, addressType: Int, operateType: Int, isShowToast: Boolean, callback: (() -> Unit)?) {
        NaviServiceApi.collectAddress(address.title, address.address, address.longitude, address.latitude, addressType, operateType, address.id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally {
                callback?.invoke()
            }.subscribe({
                if (NbResponseCode.SUCCESS == it.code) {
                    Log.i(TAG, "collectAddress: $it")
                    // Example: addressType 3 with operateType 2 sets updateFavoriteAddress to 1
                    // and selects the remove-success text. Types 0 and 4 match neither branch, so
                    // they get no toast and no LiveData change.
                    if (TYPE_ADDRESS_OTHERS == addressType) {
                        _updateFavoriteAddress.value = NEED_LOAD_FAVORITE_LIST

                        val resId = if (operateType == TYPE_FAVORITE) R.string.add_to_favorites_success else R.string.remove_from_favorites_success
                        if (isShowToast) {
                            showToast(resId)
                        }
                    } else if (TYPE_ADDRESS_HOME == addressType || TYPE_ADDRESS_COMPANY == addressType) {
                        if (isShowToast) {
                            showToast(R.string.setting_successful)
                        }
                        _userAddressSetOrEdit.value = addressType
                    }
                } else {
                    if (TYPE_ADDRESS_OTHERS == addressType) {
                        // Checked only for favorites; the return skips the generic message, and
                        // home or company failures never reach this check.
                        if (FAVORITE_LIMIT_CODE == it.code) {
                            val errorTips = it.desc
                            if (errorTips != null && isShowToast) {
                                showToast(errorTips)
                            }
                            return@subscribe
                        }

                        val resId = if (operateType == TYPE_FAVORITE) R.string.add_to_favorites_failure else R.string.remove_from_favorites_failure
                        if (isShowToast) {
                            showToast(resId)
                        }
                    } else if (TYPE_ADDRESS_HOME == addressType || TYPE_ADDRESS_COMPANY == addressType) {
                        if (isShowToast) {
                            showToast(R.string.setting_failed)
                        }
                    }
                }
            }, {
                // A network error shows its toast for every address type and, unlike other errors,
                // is not logged.
                if (convert(it, getApplication()) is NetworkException) {
                    if (isShowToast) {
                        showToast(R.string.network_unavailable)
                    }
                } else {
                    Log.i(TAG, "collectAddress exception")
                    if (TYPE_ADDRESS_OTHERS == addressType) {
                        val resId = if (operateType == TYPE_FAVORITE) R.string.add_to_favorites_failure else R.string.remove_from_favorites_failure
                        if (isShowToast) {
                            showToast(resId)
                        }
                    } else if (TYPE_ADDRESS_HOME == addressType || TYPE_ADDRESS_COMPANY == addressType) {
                        if (isShowToast) {
                            showToast(R.string.setting_failed)
                        }
                    }
                }
            })
    }

    fun delAddress(id: String, addressType: Int) {
        // Success sets the address type before the toast; a failure code or an error changes no
        // LiveData.
        NaviServiceApi.delAddress(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (NbResponseCode.SUCCESS == it.code) {
                Log.i(TAG, "delAddress: $it")
                _deleteAddress.value = addressType
                showToast(R.string.delete_success)
            } else {
                Log.i(TAG, "delAddress fail")
                showToast(R.string.delete_failure)
            }
        }, {
            Log.i(TAG, "delAddress exception")
            // Chooses the message from the current connectivity, not from the throwable, so a
            // server error while online shows the delete failure text.
            if (isNetworkAvailable(getApplication())) {
                showToast(R.string.delete_failure)
            } else {
                showToast(R.string.network_unavailable)
            }
        })
    }
}
