package cn.valsaro.libraries.util;

import java.io.File;

/**
 * File helpers of the older cache and media code.
 */
public class FileUtils {

    /** Deletes a file, or a folder with all it holds. Null or missing: nothing to do. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) delete(child);
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Makes the folder and its parents; true when it exists afterwards. */
    public static boolean makeDirs(String path) {
        if (path == null) return false;
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
