/*
 * Keeps the user's home, company and favorite addresses in memory and stores them as JSON in the
 * navi preferences, with each key prefixed by the current account UID. The save methods update the
 * cache and the store together. The FromSp methods reload the cache from the store, so the plain
 * getters return null until a load or save has run.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.motor.navi.bean.Address
import cn.valsaro.tools.manager.SPManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 用户地址管理类
 *
 */
object UserAddressManager {
    private const val SP_KEY_FAVORITE_LIST = "favorite_list"
    private const val SP_KEY_HOME_LOCATION = "home_location"
    private const val SP_KEY_COMPANY_LOCATION = "company_location"

    /**
     * All accounts share this preferences file; getKeyWithUid is the only thing that keeps their
     * entries apart.
     */
    private val mSP = SPManager.getPreference("navi", false)
    private var mCompany: Address? = null
    private var mHome: Address? = null
    private var mFavoriteLists: List<Address>? = null

    /**
     * 收藏夹是否已更新
     */
    private var _isFavoriteListUpdated = false
    /**
     * The flag is only stored here; nothing in this object sets or reads it.
     */
    var isFavoriteListUpdated: Boolean
        get() = _isFavoriteListUpdated
        set(value) {
            _isFavoriteListUpdated = value
        }

    fun getHomeLocationFromSp(): Address? {
        // Reads the stored JSON for the current account and replaces the cached home with the
        // parsed value, even when that value is null.
        val homeStr = mSP.get(getKeyWithUid(SP_KEY_HOME_LOCATION), "")
        var home: Address? = null
        if (homeStr != null) {
            home = Gson().fromJson(homeStr, Address::class.java)
        }
        mHome = home
        return home
    }

    val homeLocation: Address?
        get() = mHome

    fun setHomeLocation(address: Address?) {
        mHome = address
        val gson = Gson()
        // Gson serializes a null address too, so clearing home overwrites the stored entry as
        // well.
        mSP.put(getKeyWithUid(SP_KEY_HOME_LOCATION), gson.toJson(address))
    }

    fun getCompanyLocationFromSp(): Address? {
        val companyStr = mSP.get(getKeyWithUid(SP_KEY_COMPANY_LOCATION), "")
        var company: Address? = null
        if (companyStr != null) {
            company = Gson().fromJson(companyStr, Address::class.java)
        }
        mCompany = company
        return company
    }

    val companyLocation: Address?
        get() = mCompany

    fun setCompanyLocation(address: Address?) {
        mCompany = address
        val gson = Gson()
        mSP.put(getKeyWithUid(SP_KEY_COMPANY_LOCATION), gson.toJson(address))
    }

    fun saveFavoriteList(addresses: List<Address>?) {
        mFavoriteLists = addresses
        // A null or empty list is stored as an empty string, while the cache keeps whatever was
        // passed in.
        if (addresses != null && !addresses.isEmpty()) {
            val gson = Gson()
            val addsStr = gson.toJson(addresses)
            mSP.put(getKeyWithUid(SP_KEY_FAVORITE_LIST), addsStr)
        } else {
            mSP.put(getKeyWithUid(SP_KEY_FAVORITE_LIST), "")
        }
    }

    suspend fun getFavoriteListFromSp(): List<Address>? {
        // Reading and parsing run on the IO dispatcher; the cache is updated inside that block and
        // returned afterwards.
        withContext(Dispatchers.IO) {
            val addsStr = mSP.get(getKeyWithUid(SP_KEY_FAVORITE_LIST), "")
            if (addsStr != null) {
                // TypeToken keeps the generic element type, so Gson builds Address objects rather
                // than maps.
                val type: Type = object : TypeToken<List<Address?>?>() {}.type
                mFavoriteLists = Gson().fromJson(addsStr, type)
            } else {
                mFavoriteLists = null
            }
        }
        return mFavoriteLists
    }


    private fun getKeyWithUid(key: String): String {
        // Looks up the account provider on every call, so keys follow whichever account is
        // current; the cast fails if the registered provider is not an AccountProvider.
        return (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID() + "_" + key
    }

    val favoriteList: List<Address>?
        get() = mFavoriteLists
}
