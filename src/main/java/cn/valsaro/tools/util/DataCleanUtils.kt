/*
 * Deletes app storage areas: cache, files, databases, shared preferences, the external cache or
 * any given path. Most methods bring FileUtils into scope with with() so that its deleteAll member
 * extension can be called on a File. An optional FileFilter is passed where one is offered.
 */
package cn.valsaro.tools.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileFilter

object DataCleanUtils {

    /**
     * * 清楚内部的缓存路径，可传入过滤器
     * * @param fileFilter 过滤器
     */
    @JvmStatic
    fun cleanInternalCache(context: Context, fileFilter: FileFilter? = null) {
        with(FileUtils) { context.cacheDir.deleteAll(fileFilter) }
    }

    /**
     * * 清楚内部的文件路径，可传入过滤器，此文件路径不要太大
     * * @param fileFilter 过滤器
     */
    @JvmStatic
    fun cleanInternalFiles(context: Context, fileFilter: FileFilter? = null) {
        with(FileUtils) { context.filesDir.deleteAll(fileFilter) }
    }

    /**
     * * 清楚内部的数据库的路径
     */
    @JvmStatic
    fun cleanInternalDatabases(context: Context) {
        // The databases and shared_prefs folders sit beside filesDir, so they are reached through
        // its parent directory.
        with(FileUtils) { File(context.filesDir.parent, "databases").deleteAll() }
    }

    /**
     * * 根据数据库名删除内部的某个数据库
     * * @param dbName 数据的名字
     */
    @JvmStatic
    fun cleanInternalDatabaseByName(context: Context, dbName: String) {
        // Uses the framework's own deletion for a single named database instead of deleting files
        // directly.
        context.deleteDatabase(dbName)
    }

    /**
     * * 删除内部SharedPreference路径，可独立出去
     */
    @JvmStatic
    fun cleanSharedPreference(context: Context) {
        with(FileUtils) { File(context.filesDir.parent, "shared_prefs").deleteAll() }
    }


    /**
     * * 删除本应用程序的外部缓存路径
     * * @param fileFilter 过滤器
     */
    @JvmStatic
    fun cleanExternalCache(context: Context, fileFilter: FileFilter? = null) {
        // Acts only when external storage is mounted, and does nothing if externalCacheDir is
        // null.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            context.externalCacheDir?.let { with(FileUtils) { it.deleteAll(fileFilter) } }
        }
    }

    /**
     * * 删除自定义路径下的文件夹和文件
     * * @param filePath 文件路径
     */
    @JvmStatic
    fun cleanCustomDir(filePath: String) {
        with(FileUtils) { FileUtils.getFile(filePath).deleteAll() }
    }
}
