/*
 * Holds the app's file names and external storage directories as public static strings. They are
 * built once when the class loads, and getTeachPath derives per-item folders under the Teach
 * directory.
 */
package cn.valsaro.valsaro.config;

import android.os.Environment;

import java.io.File;

public class FilePaths {
    //这个是固件的名称
    public static String firmwareFileName = "fw.bin";
    //中文版信息下载保存名称
    public static String CN_FILE_NAME = "cn.txt";
    //英文版信息下载保存名称
    public static String EN_FILE_NAME = "en.txt";
    //下载的临时文件名称
    public static String DOWNLOAD_TEMP_NAME = "download.temp";

    /**
     * These paths are resolved from external storage when the class loads and do not change if
     * storage changes later.
     */
    public static String ROOT_DIR = Environment.getExternalStorageDirectory().getPath()+"/Valsaro/";
    public static String DIR_SCREENSHOTS = Environment.getExternalStorageDirectory().getPath()+"/Valsaro/Screenshots/";
    public static String COMPRESS_DIR = Environment.getExternalStorageDirectory().getPath()+"/Valsaro/Compress/";
    public static String PICTURE_DIR = Environment.getExternalStorageDirectory().getPath()+"/Valsaro/NfansPicture/";
    public static String SHARE_DIR = Environment.getExternalStorageDirectory().getPath()+"/Valsaro/Share/";
    /**
     * The ROOT_DIR-based fields rely on ROOT_DIR being declared above them, since static fields
     * initialize in textual order. They also keep the value ROOT_DIR had at load time.
     */
    public static String ADVERTISING_DIR = ROOT_DIR+"Advertising/";
    public static String VOICE_DIR = ROOT_DIR+"Voice/";
    public static String TEMP_DIR = ROOT_DIR + ".temp/";
    public static String BLACKBOX_DIR = ROOT_DIR+"BlackBox/";
    public static String TEACH_DIR = ROOT_DIR + "Teach/";
    public static String APK_FILE = ROOT_DIR + "Valsaro.apk";

    /**
     * For x = 3 and y = "intro" with "/" as separator, the result is ROOT_DIR + "Teach/3/intro/",
     * always ending in a separator.
     */
    public static String getTeachPath(int x, String y) {
        return TEACH_DIR + x + File.separator + y + File.separator;
    }

}
