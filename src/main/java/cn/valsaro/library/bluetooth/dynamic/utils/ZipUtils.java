/*
 * Extracts the entries of a zip archive into a destination directory and returns the File objects
 * it produced. unzipFile walks the entries, turns backslashes into slashes, skips names containing
 * "../", strips optional leading prefixes, and hands each remaining entry to unzipChildFile.
 * unzipChildFile creates the directory, or the file and its parents, through createOrExistsDir and
 * createOrExistsFile, then copies the bytes. Extraction stops at the first entry whose target
 * cannot be created.
 */
package cn.valsaro.library.bluetooth.dynamic.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    private static final int BUFFER_LEN = 8192;

    /**
     * Returns null when either path is empty. Otherwise it returns the list built so far,
     * including when an IOException ends extraction early, in which case the exception is printed
     * and the partial list is returned.
     */
    public static List<File> unzipFile(String srcPath, String destDirPath, String... ignoreFilePrefix) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destDirPath)) return null;

        File result = new File(srcPath);

        File file = new File(destDirPath);

        List<File> files = new ArrayList<>();

        try {
            ZipFile zipFile = new ZipFile(result);

            Enumeration<?> entries = zipFile.entries();
            try {

                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();

                    // Backslash separators become slashes, so the "../" check and prefix matching
                    // behave the same for archives built with either separator.
                    String entryName = entry.getName().replace("\\", "/");

                    if (entryName.contains("../")) {
                        Log.e("ZipUtils", "entryName: " + entryName + " is dangerous!");
                        continue;
                    }

                    // Prefixes are tried in the given order, each against the already-trimmed
                    // name. With prefixes "assets/" and "lib/", "assets/lib/a.so" becomes
                    // "lib/a.so" and then "a.so".
                    if (ignoreFilePrefix != null) {
                        for (String prefix : ignoreFilePrefix) {
                            if (entryName.startsWith(prefix)) {
                                entryName = entryName.substring(prefix.length());
                            }
                        }
                    }

                    // An entry equal to a stripped prefix, such as "assets/" itself, ends up empty
                    // and is skipped rather than mapped onto the destination directory.
                    if (TextUtils.isEmpty(entryName)) continue;

                    // A false result means a directory or file could not be created, and the
                    // returned list already contains that target.
                    if (!unzipChildFile(file, files, zipFile, entry, entryName)) return files;
                }

            } finally {
                zipFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return files;
    }

    /**
     * Adds the target to the list before creating it. For directory entries it returns the
     * directory-creation result. For files it creates the parents and an empty file, then copies
     * the entry in BUFFER_LEN chunks. Stream errors propagate to unzipFile's catch.
     */
    private static boolean unzipChildFile(File destDir, List<File> files, ZipFile zipFile, ZipEntry entry, String name) throws IOException {
        File file = new File(destDir, name);

        files.add(file);

        if (entry.isDirectory()) {
            return createOrExistsDir(file);
        } else {
            if (!createOrExistsFile(file)) return false;
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new BufferedInputStream(zipFile.getInputStream(entry));
                out = new BufferedOutputStream(new FileOutputStream(file));
                byte buffer[] = new byte[BUFFER_LEN];

                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output flushes its last partial buffer to the file.
                    out.close();
                }
            }
            return true;
        }
    }

    /**
     * An existing path counts as success only if it is a regular file, which FileOutputStream then
     * truncates and overwrites.
     */
    private static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        if (file.exists()) return file.isFile();
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * mkdirs creates any missing parents. An existing non-directory at the path yields false.
     */
    private static boolean createOrExistsDir(final File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }
}
