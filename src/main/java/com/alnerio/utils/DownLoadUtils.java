/*
 * Downloads a cover file over HTTP on a background thread pool and reports the result to a
 * callback that runs on the main thread. It also provides helpers to register a file with the
 * media scanner using a MIME type taken from its extension, delete a file, and check whether a
 * file exists. The download creates the target file and any missing parent directories, sends a
 * ranged GET request with extra authentication headers, then appends the response body to the
 * file. When the request fails, the partial file is deleted.
 */
package com.alnerio.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.MimeTypeMap;

import cn.valsaro.valsaro.network.track.OkHttp3Instrument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class DownLoadUtils {

    private static final String TAG = "DownLoadUtils";

    /**
     * The cached pool creates threads on demand, so concurrent downloads do not wait for each
     * other.
     */
    private static final ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every download callback runs on the UI thread.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void scanFile(Context context, String filePath, ScanFileCallback callback) {
        String mimeType = getMimeType(filePath);
        MediaScannerConnection.scanFile(
                context,
                new String[]{filePath},
                new String[]{mimeType},  // 指定 MIME 类型
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // The scanner passes a null Uri when the file could not be added, so
                        // success simply mirrors that.
                        boolean success = uri != null;
                        Log.e("scanFile", "扫描完成: " + path + " | 类型: " + mimeType + " | 成功: " + success);
                        if (callback != null) {
                            callback.onScanCompleted(path, uri, success);
                        }
                    }
                });
    }


    // 根据扩展名自动推断 MIME 类型
    public static String getMimeType(String filePath) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        // getMimeTypeFromExtension returns null for an unknown or empty extension, and that null
        // is then passed to the scanner.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }


    /**
     * Only logs the outcome; the caller gets no result back.
     */
    public static void deleteFile(Context context, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            boolean isDeleted = file.delete();
            if (isDeleted) {
                Log.e("FileDelete", "File deleted successfully: " + filePath);
            } else {
                Log.e("FileDelete", "Failed to delete file: " + filePath);
            }
        } else {
            Log.e("FileDelete", "File does not exist: " + filePath);
        }
    }

    //异步下载封面
    public static void startDownload(String videoUrl, String coverPath, String pn, String timestamp, String algorithm, String secret, DownloadCoverCallback callback) {
        // Returns right away; the outcome arrives later through the callback.
        executorService.execute(() -> download(videoUrl, coverPath, pn, timestamp, algorithm, secret, callback));
    }

    private static void notifyCompletion(final DownloadCoverCallback callback, final boolean isSuccess) {
        // The callback is called without a null check, so callers must always pass one.
        mainHandler.post(() -> callback.onCompleted(isSuccess));
    }


    private static void download(String videoUrl, String coverPath, String pn, String timestamp, String algorithm, String secret, DownloadCoverCallback callback) {
        //1.判断文件是否存在如果不存在则创建
        File coverFile = new File(coverPath);
        File parentDir = coverFile.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                notifyCompletion(callback, false);
                Log.e(TAG, "Failed to create directories: " + parentDir.getAbsolutePath());
                return;
            }
        }
        try {
            // createNewFile returns false when the file already exists, so an existing target ends
            // the download with a failure result.
            if (coverFile.createNewFile()) {
                Log.d(TAG, "File created successfully: " + coverFile.getAbsolutePath());
            } else {
                notifyCompletion(callback, false);
                Log.e(TAG, "File already exists or failed to create: " + coverFile.getAbsolutePath());
                return;
            }
        } catch (IOException e) {
            notifyCompletion(callback, false);
            Log.e(TAG, "Failed to create file: " + coverFile.getAbsolutePath(), e);
            return;
        }

        //2.判断文件大小，如果存在，则从上次文件尾部开始下载
        long range = 0L;
        if (coverFile.exists()) {
            range = coverFile.length();
        }

        //3.设置请求参数 头
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).connectTimeout(10, TimeUnit.SECONDS);

        OkHttpClient client = OkHttp3Instrument.build(builder);
        Request request;
        // The Range header asks the server for bytes from the given offset to the end. For
        // example, a 1024-byte file gives "bytes=1024-".
        if (range > 0) {
            request = new Request.Builder().url(videoUrl).addHeader("Range", "bytes=" + range + "-").addHeader("pn", pn).addHeader("timestamp", timestamp).addHeader("algorithm", algorithm).addHeader("secret", secret).get().build();
        } else {
            request = new Request.Builder().url(videoUrl).addHeader("Range", "bytes=0-").addHeader("pn", pn).addHeader("timestamp", timestamp).addHeader("algorithm", algorithm).addHeader("secret", secret).get().build();
        }

        //4.发起请求，获取响应
        Log.d(TAG, "download: 发起下载请求");
        try (Response response = client.newCall(request).execute()) {
            Log.d(TAG, "download: " + response.headers());
            // isSuccessful already covers every 2xx code, including 206 Partial Content.
            if (response.isSuccessful() || response.code() == 206) {
                Log.d(TAG, "download: 准备解析");
                ResponseBody body = response.body();
                Log.d(TAG, "download: 解析response body");
                if (body != null) {
                    // Opened in append mode, so the received bytes go after any content already in
                    // the file.
                    FileOutputStream fos = new FileOutputStream(coverFile, true);
                    BufferedSource source = body.source();
                    // Closing the buffered sink also closes the underlying stream, which flushes
                    // the data before success is reported.
                    try (BufferedSink sink = Okio.buffer(Okio.sink(fos))) {
                        sink.writeAll(source);
                    }
                    Log.d(TAG, "download: 文件下载结束");
                    notifyCompletion(callback, true);
                }
            } else {
                Log.w(TAG, "download: 响应 》》 " + response.code());
                // A non-2xx response deletes the file, so a later attempt can create it again.
                coverFile.delete();
                notifyCompletion(callback, false);
            }
        } catch (Exception e) {
            Log.e(TAG, "download: ", e);
            // Any failure while connecting, reading or writing removes the partly written file
            // before reporting failure.
            coverFile.delete();
            notifyCompletion(callback, false);
        }
    }


    /**
     * Checks existence only; a directory at that path also returns true.
     */
    public static boolean checkFile(Context context, String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Called on the main thread with the final result of one download.
     */
    public interface DownloadCoverCallback {
        void onCompleted(boolean isSuccess);
    }

    /**
     * success is true exactly when the scanner returned a non-null Uri.
     */
    public interface ScanFileCallback {
        void onScanCompleted(String path, Uri uri, boolean success);
    }

}
