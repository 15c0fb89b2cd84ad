/*
 * Pairs a nullable list of country info entries with a nullable map from strings to integers.
 */
package cn.valsaro.account.data.bean

import cn.valsaro.lib.passport.account.beans.CountryInfoBean

data class AreaCodeBean(
    var firstWordMap: Map<String, Int>? = null,
    var countryInfoBeanList: List<CountryInfoBean>? = null
)
