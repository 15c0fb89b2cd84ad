/*
 * Writes a bitmap to local storage as a PNG and returns the file path. saveScreenshot checks that
 * the SD card is available and that the target directory exists or can be made. It then appends a
 * "Screenshots<name>.png" file name and compresses the bitmap into that file. Each failure either
 * shows a toast or logs the error, and returns null. The singleton keeps the context from its
 * first creation for toast texts.
 */
package cn.valsaro.valsaro.capability;

import android.content.Context;
import android.graphics.Bitmap;

import cn.valsaro.libraries.log.LogUtil;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.tools.util.FileUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.main.MainActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ScreenshotSaver
 *<br/>
 * 截屏并保存到本地
 */
public class ScreenshotSaver {

    private static final String TAG = MainActivity.class.getSimpleName();
    private static ScreenshotSaver instance;
    private Context context;

    public ScreenshotSaver(Context context){
        this.context = context;
        // Direct construction replaces the instance that getInstance returns.
        instance = this;
    }

    public static ScreenshotSaver getInstance(Context context){
        if (instance == null){
            synchronized (ScreenshotSaver.class){
                if (instance == null) {
                    instance = new ScreenshotSaver(context);
                }
            }
        }
        return instance;
    }

    /**
     * 保存截屏图片
     */
    public String saveScreenshot(Bitmap bitmap, String path) {
        if (!FileUtils.isSdCardAvailable()) {
            ToastUtils.showToast(BaseApplication.getInstance(), R.string.error_no_sdcard);
            return null;
        }

        // path is a prefix with the file name appended directly, so it needs a trailing separator:
        // "/sdcard/pics/" gives "/sdcard/pics/Screenshots<name>.png".
        if (path != null) {
            if (!FileUtils.isDirExistOrCreate(new java.io.File(path))) {
                ToastUtils.showToast(context, context.getString(R.string.screenshot_tip_mkdir) + path + context.getString(R.string.screenshot_tip_failed));
                return null;
            } else {
                path += "Screenshots" + DateUtil.getCurrentFileName() + ".png";
            }
        }

        // With a null bitmap nothing is written and the path is returned as computed.
        if (bitmap != null) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(path);
                // 以PNG格式、质量100输出
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                // Flushed before the finally block closes the stream.
                fileOutputStream.flush();
            } catch (IOException e){
                LogUtil.e(TAG, "takeScreenShot. e:" + e.getMessage());
                e.printStackTrace();
                return null;
            } finally {
                // The stream is closed on both success and failure; a close error is only printed
                // and does not change the result.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return path;
    }
}
