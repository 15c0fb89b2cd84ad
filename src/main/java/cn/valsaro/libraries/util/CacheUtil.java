/*
 * Measures and clears the app's storage. It gives a recursive byte count of a folder and a
 * readable size string, and deletes the internal cache, external cache, files folder and any
 * listed paths through FileUtils.deleteAll. clearAllCaches runs the three folder clears in a fixed
 * order, then the extra paths.
 */
package cn.valsaro.libraries.util;

import android.content.Context;
import android.os.Environment;

import cn.valsaro.libraries.R;

import cn.valsaro.tools.util.FileUtils;

import java.io.File;
import java.util.Locale;


public class CacheUtil {
    /**
     * 获取文件夹大小
     * @param file File实例
     * @return long 单位为字节
     */
    public static long getFolderSize(java.io.File file) {
        long size = 0;
        try {
            // listFiles returns null for a non-directory or unreadable path; the exception that
            // follows is caught and the size counted so far is returned. A failure inside a
            // subfolder loses only that subfolder's remainder.
            java.io.File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     * @param size
     * @return
     */
    public static String formatFileSize(Context context, double size) {
        // Steps by 1024: 1536 gives kiloByte 1.5 and "1.50KB", with the default locale's decimal
        // mark. Under 1024 the raw double is printed, so 512 gives "512.0B". The MB unit text
        // comes from a string resource.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            if (kiloByte == 0) {
                return "0B";
            } else {
                return size + "B";
            }
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return String.format(Locale.getDefault(), "%.2f", kiloByte) + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return String.format(Locale.getDefault(), "%.2f", megaByte) + context.getString(R.string.unit_file_size);
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return String.format(Locale.getDefault(), "%.2f", gigaByte) + "GB";
        }
        return String.format(Locale.getDefault(), "%.2f", teraBytes) + "TB";
    }

    /**
     * 清除本应用内部缓存
     */
    public static void clearCache(Context context)
    {
        FileUtils.deleteAll(context.getCacheDir());
    }

    /**
     * 清除本应用内部缓存
     * 清除外存sdcard上的缓存
     * 清除/data/data/com.xxx.xxx/files下的内容
     * 清除传入的路径
     */
    public static void clearAllCaches(Context context, String[] databaseList)
    {
        clearCache(context);
        clearExternalCache(context);
        clearFilesDir(context);
        // A null list skips only the extra paths; the three standard folders have already been
        // cleared.
        if (null == databaseList)
            return;
        for (String database : databaseList)
        {
            deleteFile(database);
        }
    }

    /**
     * 删除指定路径的文件
     *
     * @param fileName
     */
    public static void deleteFile(String fileName)
    {
        FileUtils.deleteAll(new File(fileName));
    }

    /**
     * 清除/data/data/com.xxx.xxx/files下的内容
     */
    public static void clearFilesDir(Context context)
    {
        FileUtils.deleteAll(context.getFilesDir());
    }

    /**
     * 清除外存sdcard上
     */
    public static void clearExternalCache(Context context)
    {
        // The external cache is touched only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            FileUtils.deleteAll(context.getExternalCacheDir());
        }
    }
}
