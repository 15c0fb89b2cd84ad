/*
 * Maps each push destination name to a navigation action. Constant names must match incoming
 * strings exactly because CommonPushParser resolves them with valueOf. Each constant reads its
 * optional JSON params string, then opens a MainActivity tab, a moments or React Native screen, or
 * customer service, or starts a log upload. hashMapToBundle turns Gson-parsed JSON maps into
 * Bundles for screens that take extras. Every constant returns true except topicDetail, which
 * returns false when params is null or not valid JSON.
 */
package cn.valsaro.valsaro

import android.content.Context
import android.os.Bundle
import cn.valsaro.commonlibs.route.MomentsProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.util.RNProviderHelper
import cn.valsaro.valsaro.mainshell.MainActivity
import cn.valsaro.support.log.NBLogUploader
import cn.valsaro.support.web.service.toCustomerService
import com.apkfuns.logutils.LogUtils
import com.google.gson.Gson
import com.valsaro.logger.NBlog
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

enum class PushDestination {
    deviceDetail {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Boolean {
            // A null or empty params string gives null. Otherwise optString returns "" rather than
            // null when wnumber is missing, and malformed JSON throws out of navigate.
            val deviceWnumber = params?.takeIf { it.isNotEmpty() }?.let {
                JSONObject(it).optString("wnumber")
            }
            MainActivity.openDevice(context, deviceWnumber)
            return true
        }
    },
    mineModule {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Boolean {
            // params is passed through as the raw string without parsing.
            MainActivity.openMine(context, params)
            return true
        }
    },
    vehicleScan {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Boolean {
            val deviceWnumber = params?.takeIf { it.isNotEmpty() }?.let {
                JSONObject(it).optString("wnumber")
            }
            MainActivity.scanConnect(context, deviceWnumber)
            return true
        }
    },
    circleList {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Boolean {
            // Empty params open the moments tab with no extras. Malformed params, by contrast,
            // reach openMoment below with an empty Bundle.
            if (params.isNullOrEmpty()) {
                MainActivity.openMoment(context, null)
                return true
            }
            val parametersJson = try {
                // Accepts either {"parameters": {...}} or a flat object. A parameters value that
                // is not an object falls back to the whole object.
                val json = JSONObject(params).optJSONObject("parameters")
                json ?: JSONObject(params)
            } catch (_: Exception) {
                null
            }
            val parametersBundle = try {
                val gson = Gson()
                // A null parametersJson from malformed input is parsed as "{}", which yields an
                // empty Bundle.
                val parametersHashMap = gson.fromJson(parametersJson?.toString() ?: "{}", Map::class.java)
                if (parametersHashMap is Map<*, *>) {
                    hashMapToBundle(parametersHashMap as Map<String, Any?>)
                } else {
                    Bundle()
                }
            } catch (_: Exception) {
                Bundle()
            }
            MainActivity.openMoment(context, parametersBundle)

            return true
        }
    },
    labelList {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Boolean {
            val keyword = params?.takeIf { it.isNotEmpty() }?.let {
                // keyword is non-null for any non-empty params because optString returns "" for a
                // missing feed_id, so openTopic can receive an empty string.
                JSONObject(it).optString("feed_id")
            }
            if (keyword != null) {
                // The provider is looked up by route path. The hard cast throws if that path has
                // no provider or one of another type.
                val momentsProvider = ProviderManager.getProvider("/moments/provider") as MomentsProvider
                momentsProvider.openTopic(context, keyword,false)
            }
            return true
        }
    },
    categoryList {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Boolean {
            val category = params?.takeIf { it.isNotEmpty() }?.let {
                JSONObject(it).optString("feed_id")
            }
            if (category != null) {
                val momentsProvider = ProviderManager.getProvider("/moments/provider") as MomentsProvider
                // This differs from labelList only in the final argument to openTopic, which is
                // true here.
                momentsProvider.openTopic(context, category, true)
            }
            return true
        }
    },
    loginByOtherDevice {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Boolean {
            // The name exists so that canParse accepts it, but it performs no navigation.
            return true
        }
    },
    customerService {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Boolean {
            toCustomerService(context.isDarkMode())
            return true
        }

    },
    discoveryMall {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Boolean {
            // The message always carries the fixed index discoveryMall; params are ignored.
            val pathName = "discoveryMall"

            (ProviderManager.getProvider("/react/provider") as RNProvider)
                .sendRnMessage("discoveryChanged", mapOf("index" to pathName))
            return true
        }

    },
    shopTask {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Boolean {
            params?.takeIf { it.isNotEmpty() }?.let {
                val extraValue: Any = try {
                    // A parse failure leaves an empty string, which Gson turns into null. The else
                    // branch then logs it and no message is sent.
                    JSONObject(it).optJSONObject("parameters") ?: JSONObject(it)
                } catch (e: Exception) {
                    LogUtils.e(e)
                    ""
                }

                try {
                    val map = Gson().fromJson(extraValue.toString(), Map::class.java) as? Map<String, Any>
                    if (map != null) {
                        (ProviderManager.getProvider("/react/provider") as RNProvider?)?.sendRnMessage("taskCenter", map)
                    } else {
                        LogUtils.e("Failed to parse extraValue to Map")
                    }
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
            return true
        }
    },

    shopMall {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Boolean {
            if (params.isNullOrEmpty()) {
                MainActivity.openShop(context, null)
                return true
            }
            // Parsing follows shopTask, but on failure this still opens the shop, with an empty
            // Bundle, instead of doing nothing.
            val parametersJson = try {
                JSONObject(params).optJSONObject("parameters") ?: JSONObject(params)
            } catch (e: Exception) {
                LogUtils.e(e)
                ""
            }
            val bundle: Bundle = try {
                val map = Gson().fromJson(parametersJson.toString(), Map::class.java) as? Map<String, Any>
                if (map != null) {
                    hashMapToBundle(map)
                } else {
                    LogUtils.e("Failed to parse extraValue to Map")
                    Bundle()
                }
            } catch (e: Exception) {
                LogUtils.e(e)
                Bundle()
            }

            MainActivity.openShop(context, bundle)

            return true

        }

    },
    addLog {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Boolean {
            NBlog.i("CommonPushParser", "收到上传日志推送")
            // A new thread with runBlocking runs the suspend upload off the caller's thread.
            // navigate returns true before the upload finishes, and its outcome is not reported
            // back.
            thread {
                runBlocking {
                    NBLogUploader.uploadLog()
                }
            }
            return true
        }

    },
    momentDetail {
        override fun navigate(context: Context, params: String?, extra: Bundle?): Boolean {

            // As in labelList, any non-empty params yields a non-null feedId, which may be empty.
            val feedId = params?.takeIf { it.isNotEmpty() }?.let {
                JSONObject(it).optString("feed_id")
            }
            if (feedId != null) {
                RNProviderHelper.openMomentDetail(feedId)
            }
            return true
        }
    },
    topicDetail {
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Boolean {
            parameters?.let {
                val feedId = try {
                    // Here, unlike the other constants, malformed JSON is caught and leads to a
                    // false return. A parsed object without feed_id still opens with an empty id
                    // and returns true.
                    JSONObject(it)
                } catch (e: Exception) {
                    LogUtils.e(e)
                    null
                }?.let {
                    it.optString("feed_id")
                }
                if (feedId != null) {
                    val momentsProvider = ProviderManager.getProvider("/moments/provider") as MomentsProvider
                    momentsProvider.openSpecialSubject(context, feedId, true)
                    return true
                }
            }
            return false
        }
    };

    /**
     * params is the raw JSON string from the push, or null; every constant ignores extra. The
     * result is returned by the PageRouter that CommonPushParser builds.
     */
    abstract fun navigate(context: Context, params: String?, extra: Bundle?): Boolean

    /**
     * Copies each entry into a Bundle by its runtime type, recursing into nested maps and into
     * lists of maps. An entry that throws is skipped with its stack trace printed, and later
     * entries are still copied.
     */
    fun hashMapToBundle(hashMap: Map<String, Any?>): Bundle {
        val bundle = Bundle()
        for ((key, value) in hashMap) {
            try {
                // Gson parses untyped JSON numbers as Double. 3.0 is stored as Int 3, and 2.5 as
                // Float 2.5. Whole numbers beyond Int range, such as 1e10, are stored as a Long.
                when (value) {
                    is Boolean -> bundle.putBoolean(key, value)
                    is String -> bundle.putString(key, value)
                    is Number -> {
                        // 判断是否为整数类型
                        if (value.toDouble() == value.toInt().toDouble()) {
                            bundle.putInt(key, value.toInt())
                        } else if (value.toDouble() == value.toLong().toDouble()) {
                            bundle.putLong(key, value.toLong())
                        } else {
                            bundle.putFloat(key, value.toFloat())
                        }
                    }

                    is Array<*> -> bundle.putStringArray(key, value as Array<String>)
                    is List<*> -> {
                        // List elements that are not maps, such as strings or numbers, are
                        // dropped, so a list holding only scalars becomes an empty array.
                        val list = value.mapNotNull {
                            (it as? Map<String, Any?>)?.let { map -> hashMapToBundle(map) }
                        }
                        // Nested maps become Bundles, which are Parcelable, so they are stored as
                        // a Parcelable array.
                        bundle.putParcelableArray(key, list.toTypedArray())
                    }

                    is Map<*, *> -> bundle.putBundle(
                        key, hashMapToBundle(
                            value as Map<String, Any>
                        )
                    )

                    null -> bundle.putString(key, null) // null 值以 String 类型存入
                    else -> {
                        // 其他类型尝试转换为字符串
                        try {
                            // Maps from Gson's untyped parsing hold only strings, doubles,
                            // booleans, lists, maps and null, so only other callers' values reach
                            // this branch.
                            val jsonString = Gson().toJson(value)
                            bundle.putString(key, jsonString)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // 兜底处理
                            bundle.putString(key, value.toString())
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return bundle
    }
}
