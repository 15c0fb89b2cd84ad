/*
 * Loads country data for the area-code screen and pushes it into the view. getAreaCode reads the
 * local cache synchronously, while getCurrentCountryInfo asks the passport API for the caller's IP
 * country and hands its localized name to setIpCountry.
 */
package cn.valsaro.account.areacode

import android.content.Context

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.lib.passport.account.beans.CountryResultBean
import cn.valsaro.lib.passport.account.beans.CurrentCountryInfoBean

import com.valsaro.logger.NBlog

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SelectAreaCodePresenter(val context: Context, val view: SelectAreaCodeContract.View) :
    SelectAreaCodeContract.Presenter {
    companion object {
        const val TAG = "SelectAreaCodePresenter"
    }

    override fun getAreaCode() {
        //获取本地缓存的国家列表
        val areaCodeBean = AreaCodeBeanProvider.getCountryList()
        // A missing cache shows nothing; the list and the first-word map are each passed only when
        // non-null.
        if (areaCodeBean != null) {
            areaCodeBean.countryInfoBeanList?.let { view.showAreaCodeList(it) }
            areaCodeBean.firstWordMap?.let { view.showKeyList(it) }
        }
    }

    private fun getAreaCodeListFromNet(checkUpdate: Boolean) {
        PassportApiClient.getInstance().getCountryList(0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CountryResultBean> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
                override fun onNext(t: CountryResultBean) {}
            })
    }

    override fun getCurrentCountryInfo() {
        val observable: Observable<CommonServerResponse<CurrentCountryInfoBean>> =
            PassportApiClient.getInstance().currentCountryInfo.compose(NBSchedulers.IOToMainThreadSchedulers())
        observable.subscribe(object : Consumer<CommonServerResponse<CurrentCountryInfoBean>> {
            override fun accept(commonServerResponse: CommonServerResponse<CurrentCountryInfoBean>) {
                // Language is checked when the response arrives, not when the request starts.
                val isZh = LanguageManager.getInstance().isCurrentChinese
                // Null data or a null localized name throws here; RxJava's lambda subscriber
                // routes that to the error consumer below, so setIpCountry is not called.
                val bean = commonServerResponse.data as CurrentCountryInfoBean
                val ipCountry: String? = if (isZh) bean.countryNameZh else bean.countryNameEn
                view.setIpCountry(ipCountry!!)
            }

        }, object : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                // Failures are only logged; the view is not told.
                NBlog.d(TAG, throwable.stackTrace.contentToString())
            }

        })

    }
}
