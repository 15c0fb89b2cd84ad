/*
 * Wraps one named SharedPreferences file behind ISharedPreferences and picks the typed getter or
 * setter from the runtime type of the default or stored value. Writes go through putWithoutApply
 * onto an editor and then either apply, which returns before the disk write, or commit, which
 * writes synchronously. remove and clear come in the same two forms. For deletion and size lookup,
 * the file path is rebuilt from the stored name under the app data directory's shared_prefs
 * folder.
 */
package cn.valsaro.tools.manager

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import java.io.File

class SharedPreferenceUtils(mContext: Context, proFile: String?) : ISharedPreferences {

    interface OnSpChangeListener {
        fun onChange()
    }

    //xml文件名
    private var mPreferencesFileName: String? = null
    private lateinit var mSp: SharedPreferences

    /**
     * proFile must be non-null; otherwise mSp stays uninitialized and every later call throws
     * UninitializedPropertyAccessException.
     */
    init {
        if (proFile != null) {
            mPreferencesFileName = proFile
            mSp = mContext.getSharedPreferences(proFile, Context.MODE_PRIVATE)
        }
    }

    //根据默认值的类型来选择读取sp的类型
    @Suppress("IMPLICIT_CAST_TO_ANY")
    fun getValue(key: String?, deFault: Any?): Any? = with(mSp) {
        // Only the default's type decides the getter. A default of 0 reads through getInt, 0L
        // through getLong, and a null default falls through to getString(key, null). If the key
        // holds a value of another type, the platform getter throws ClassCastException.
        if (deFault is Int) {
            getInt(key, deFault)
        } else if (deFault is Boolean) {
            getBoolean(key, deFault)
        } else if (deFault is Float) {
            getFloat(key, deFault)
        } else if (deFault is Long) {
            getLong(key, deFault)
        } else if (deFault is Set<*>) {
            getStringSet(key, deFault as? Set<String>)
        } else {
            getString(key, deFault?.toString())
        }
    }

    /**
     * The result is cast to T without a check, so the caller's default must have the same type as
     * the stored value.
     */
    override operator fun <T> get(key: String, deFault: T): T = getValue(key, deFault) as T

    fun getString(key: String): String? {
        // A null default reaches the getString branch of getValue, so a missing key returns null.
        return get(key, null)
    }

    //通过value的类型来选择存入sp的类型
    override fun put(key: String, value: Any) {
        val edit = mSp.edit()
        putWithoutApply(edit, key, value)
        apply(edit)
    }

    override fun putImmediately(key: String, value: Any) {
        val edit = mSp.edit()
        putWithoutApply(edit, key, value)
        commit(edit)
    }

    private fun put(obj: Any) {
        val edit = mSp.edit()
        var claxx: Class<*>? = obj.javaClass
        while (claxx != null && claxx != Any::class.java) {
            for (field in claxx.declaredFields) {
                val key: String = field.name
                val value: Any
                try {
                    value = field.get(obj)
                    putWithoutApply(edit, key, value)
                } catch (e: IllegalAccessError) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
            }
            claxx = claxx.superclass
        }
    }

    private fun putWithoutApply(editor: SharedPreferences.Editor, key: String, value: Any) {
        //通过value的类型来选择存入sp的类型
        if (value is Int) {
            editor.putInt(key, value)
        } else if (value is Boolean) {
            editor.putBoolean(key, value)
        } else if (value is Float) {
            editor.putFloat(key, value)
        } else if (value is Long) {
            editor.putLong(key, value)
        } else if (value is Set<*>) {
            // Set elements are taken to be strings; the cast is unchecked.
            editor.putStringSet(key, value as Set<String>)
        } else {
            // Any value not matched above must be a String; other types, such as Double, fail this
            // cast with ClassCastException.
            editor.putString(key, value as String)
        }
    }

    private fun apply(editor: SharedPreferences.Editor) {
        editor.apply()
    }

    private fun commit(editor: SharedPreferences.Editor) {
        // The boolean success result of commit is discarded.
        editor.commit()
    }

    override fun clear() {
        val edit = mSp.edit().clear()
        apply(edit)
    }

    override fun containsKey(key: String): Boolean {
        return mSp.contains(key)
    }

    override fun remove(key: String) {
        mSp.edit().remove(key).apply()
    }

    override fun removeImmediately(key: String) {
        mSp.edit().remove(key).commit()
    }

    override fun getSharedPreferences(): SharedPreferences {
        return mSp
    }

    override fun clearImmediately() {
        mSp.edit().clear().commit()
    }

    //删除该XML文件
    override fun removePreferencesFile(context: Context): Boolean {
        var result = false
        //将内存中的数据清除
        try {
            mSp.edit().clear().apply()
            val dataDir = context.packageManager.getPackageInfo(
                context.packageName, 0
            ).applicationInfo!!.dataDir
            val sharedPrefDir = File(dataDir, "shared_prefs")
            // The result is true only if the XML file existed and was deleted; any exception,
            // including a failed package lookup, leaves it false.
            result = File(sharedPrefDir, "$mPreferencesFileName.xml").delete()
        } catch (e: Exception) {
        }
        return result
    }

    //得到file长度，即大小
    override fun getPreferencesFileLength(context: Context): Long {
        var length: Long = 0
        try {
            val dataDir = context.packageManager.getPackageInfo(
                context.packageName, 0
            ).applicationInfo!!.dataDir
            val sharedPrefDir = File(dataDir, "shared_prefs")
            val file = File(sharedPrefDir, "$mPreferencesFileName.xml")
            // A missing file or a failed package lookup gives 0 instead of an error.
            if (file.exists()) {
                length = file.length()
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return length
    }
}
