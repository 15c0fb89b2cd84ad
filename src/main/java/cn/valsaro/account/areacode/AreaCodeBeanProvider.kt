package cn.valsaro.account.areacode

import cn.valsaro.account.data.bean.AreaCodeBean
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.lib.passport.account.beans.CountryInfoBean
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * 本地国家地区和区号列表：ISO 国家及其中英文名取自系统区域数据，区号取自 libphonenumber。
 * The list is built once, sorted by English name, with a letter header row (firstWord set) before
 * each initial. firstWordMap maps each letter to the position of its header.
 */
object AreaCodeBeanProvider {

    private val countries: List<CountryInfoBean> by lazy { loadCountries() }

    private val areaCodeBean: AreaCodeBean by lazy { buildAreaCodeBean(countries) }

    private fun loadCountries(): List<CountryInfoBean> {
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        return Locale.getISOCountries().mapNotNull { iso ->
            val code = phoneNumberUtil.getCountryCodeForRegion(iso)
            if (code <= 0) {
                return@mapNotNull null
            }
            val locale = Locale("", iso)
            CountryInfoBean("").apply {
                isoCode = iso
                areaCode = code.toString()
                zhName = locale.getDisplayCountry(Locale.SIMPLIFIED_CHINESE)
                enName = locale.getDisplayCountry(Locale.ENGLISH)
            }
        }.sortedBy { it.enName }
    }

    private fun buildAreaCodeBean(countries: List<CountryInfoBean>): AreaCodeBean {
        val list = mutableListOf<CountryInfoBean>()
        val firstWordMap = linkedMapOf<String, Int>()
        countries.forEach { country ->
            val letter = country.enName?.firstOrNull()?.uppercaseChar()?.toString() ?: return@forEach
            if (!firstWordMap.containsKey(letter)) {
                firstWordMap[letter] = list.size
                list.add(CountryInfoBean(letter))
            }
            list.add(country)
        }
        return AreaCodeBean(firstWordMap, list)
    }

    /**
     * 列表（含字母标题行）和字母索引
     */
    fun getCountryList(): AreaCodeBean? = areaCodeBean

    /**
     * 按中文名或英文名查找国家；找不到时为 null
     */
    fun countryBy(countryName: String?): CountryInfoBean? {
        if (countryName.isNullOrEmpty()) return null
        return countries.firstOrNull { it.zhName == countryName || it.enName == countryName }
    }

    /**
     * 按区号（不带 "+"）查找国家；多个国家共用区号时取该区号的主要国家
     */
    fun countryOf(areaCode: String?): CountryInfoBean? {
        if (areaCode.isNullOrEmpty()) return null
        val code = areaCode.removePrefix("+")
        val mainIso = code.toIntOrNull()?.let { PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(it) }
        return countries.firstOrNull { it.areaCode == code && it.isoCode == mainIso }
            ?: countries.firstOrNull { it.areaCode == code }
    }

    fun countryOfISO(isoCode: String?): CountryInfoBean? {
        if (isoCode.isNullOrEmpty()) return null
        return countries.firstOrNull { it.isoCode.equals(isoCode, ignoreCase = true) }
    }

    /**
     * 把任一语言的国家名换成当前语言的名字；不认识的名字原样返回
     */
    fun getCurLanCountryName(name: String): String {
        val country = countryBy(name) ?: return name
        val curName = if (LanguageManager.getInstance().isCurrentChinese) country.zhName else country.enName
        return curName ?: name
    }
}
