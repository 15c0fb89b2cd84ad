/*
 * Wraps the meta-data Bundle from an installed package's ApplicationInfo and reads typed values
 * from it with caller-supplied defaults. Instances come only from ManifestMetaData[context, pkg],
 * which does a fresh PackageManager lookup on each call; an unknown package makes
 * getApplicationInfo throw NameNotFoundException.
 */
package cn.valsaro.commonlibs.base

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * 读取 ApplicationInfo.metaData
 */
class ManifestMetaData private constructor(context: Context, targetPackageName: String) {
    val metaData: Bundle?
    /**
     * 获取context
     *
     * @return
     */
    val context: Context

    init {
        metaData = context.packageManager.getApplicationInfo(targetPackageName, PackageManager.GET_META_DATA).metaData
        this.context = context
    }

    /**
     * 读取manifest里的metadata数据
     */
    fun getString(key: String, defaultValue: String): String {
        // metaData is null when the package declares no meta-data, and each getter then throws
        // NullPointerException; a missing key just returns defaultValue.
        return metaData!!.getString(key, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return metaData!!.getBoolean(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return metaData!!.getInt(key, defaultValue)
    }

    companion object {

        operator fun get(context: Context, targetPackageName: String = context.packageName): ManifestMetaData {
            return ManifestMetaData(context, targetPackageName)
        }
    }
}
