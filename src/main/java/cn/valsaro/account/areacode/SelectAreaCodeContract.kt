/*
 * Splits the area-code screen into view callbacks and the presenter's two loading requests; the
 * presenter drives the view through these.
 */
package cn.valsaro.account.areacode

import cn.valsaro.lib.passport.account.beans.CountryInfoBean

interface SelectAreaCodeContract {
    interface View {
        fun showAreaCodeList(countryInfoBeanList: List<CountryInfoBean>)
        fun showKeyList(keyMap: Map<String, Int>)
        fun setIpCountry(countryName: String)
    }

    interface Presenter {
        fun getAreaCode()
        fun getCurrentCountryInfo()
    }
}
