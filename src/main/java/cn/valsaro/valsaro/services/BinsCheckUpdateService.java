/*
 * Downloads a file over HTTP on a background thread for clients bound in-process through
 * LocalBinder. A client sets the URL, and optionally a directory, file name and callback, before
 * calling startDownload. The task then streams the response to disk in 1 KB blocks and posts
 * messages to a handler: what 1 with percent progress in arg1, what 0 at end of stream, and what 3
 * with an error string in obj. Directory and file name fall back to AppPaths values when none were
 * set.
 */
package cn.valsaro.valsaro.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.valsaro.valsaro.constants.AppPaths;
import cn.valsaro.valsaro.callback.ActivityCallback;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BinsCheckUpdateService extends Service {

    /**
     * Latest whole percent computed from bytes read over Content-Length; startDownload resets it
     * to 0.
     */
    private int progress = 0;
    /**
     * Last percent sent to the handler, used to limit progress messages to one per whole-percent
     * gain.
     */
    private int lastReportedProgress = 0;
    /**
     * Becomes true when read returns no more bytes, which ends the copy loop.
     */
    private boolean finished = false;
    private boolean isRunning = false;

    private String downloadUrl = null;
    private String saveDir = null;
    private String fileName = null;

    /**
     * Created in onCreate and returned from onBind, so every binding client gets this same
     * instance.
     */
    private LocalBinder binder;
    private Thread downloadThread;

    ActivityCallback listener;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        /**
         * Starts a new thread only when no earlier download thread is alive, and returns false
         * while one still runs; both counters reset so throttling starts again from zero.
         */
        public boolean startDownload() {
            boolean ok = false;
            if (downloadThread == null || !downloadThread.isAlive()) {
                progress = 0;
                lastReportedProgress = 0;
                startDownloadThread();
                ok = true;
            }
            return ok;
        }

        public void setUrl(String url) {
            downloadUrl = url;
        }

        /**
         * Normalizes to a trailing slash so the task can append a file name directly; a null dir
         * throws NullPointerException here.
         */
        public void setSaveDir(String dir) {
            if (!dir.endsWith("/")) {
                saveDir = dir + "/";
            } else {
                saveDir = dir;
            }
        }

        public void setFileName(String name) {
            fileName = name;
        }

        public void setListener(ActivityCallback callback) {
            listener = callback;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    private void startDownloadThread() {
        downloadThread = new Thread(new DownloadTask());
        status = 1;
        downloadThread.start();
    }

    int status = 10;
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the service, so
     * ServiceHandlerCallback receives the download thread's messages on that thread.
     */
    Handler handler = new Handler(new ServiceHandlerCallback(this));

    class DownloadTask implements Runnable {
        @Override
        public void run() {
            // A missing URL is reported to the handler as an error message rather than thrown.
            if (downloadUrl == null) {
                postError("URL is null!");
                return;
            }
            URL url = null;
            HttpURLConnection connection = null;
            InputStream input = null;
            FileOutputStream fos = null;
            try {
                url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();

                // Uses saveDir when set, otherwise AppPaths.DOWNLOAD_DIR; the slash is checked
                // again because the default may lack one.
                String dir = AppPaths.DOWNLOAD_DIR;
                if (saveDir != null) {
                    dir = saveDir;
                }

                if (!dir.endsWith("/")) {
                    dir += "/";
                }

                File pathf = new File(dir);

                // An existing directory is reused; otherwise mkdirs must succeed, or the task
                // posts an error and returns, with the finally block still closing the stream and
                // the connection.
                if (!(pathf.exists() && pathf.isDirectory())) {
                    if (!pathf.mkdirs()) {
                        String err = "Create directory()" + dir + " failed!";
                        postError(err);
                        return ;
                    }
                }
                // With fileName set the path is dir plus that name; otherwise it is dir plus
                // AppPaths.BIN_FILE_NAME.
                String path = AppPaths.BIN_FILE_NAME;
                if (fileName != null) {
                    path = dir + fileName;
                } else {
                    path = dir + path;
                }

                File file = new File(path);
                // FileOutputStream truncates any existing file at this path.
                fos = new FileOutputStream(file);

                int total = 0;
                int block = 1024;
                int count = 0;

                byte[] bytes = new byte[block];
                finished = false;
                do {
                    count = input.read(bytes);
                    total += count;
                    // Percent of Content-Length read so far, e.g. 512 of 2048 bytes gives 25; the
                    // float cast keeps integer division from truncating every partial value to 0.
                    progress = (int) (((float)total / fileLength) * 100);
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.arg1 = progress;
                    // Sends only when progress rose at least one percent since the last report,
                    // e.g. 25 after 24 is sent, a second 25 is not.
                    if (progress >= lastReportedProgress + 1) {
                        handler.sendMessage(message);
                        lastReportedProgress = progress;
                    }
                    // A count of -1 or 0 ends the stream: a what 0 message is sent and the loop
                    // stops before write, so a non-positive count never reaches write.
                    if (count <= 0) {
                        handler.sendEmptyMessage(0);
                        finished = true;
                        break;
                    }
                    fos.write(bytes, 0, count);
                } while (!finished);
                // The finally block closes these again through closeQuietly, so the failure paths
                // release them as well.
                fos.close();
                input.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                String err = "MalformedURLException error. Network access failure.";
                postError(err);
            } catch (IOException e) {
                e.printStackTrace();
                String err = "IOException error. Network access failure.";
                postError(err);
            } finally {
                closeQuietly(fos);
                closeQuietly(input);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Errors reach the handler as what 3 with the text in obj.
     */
    private void postError(String err) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = err;
        handler.sendMessage(msg);
    }

    /**
     * Ignores null and any IOException on close, so a close failure in finally does not replace an
     * earlier exception or error report.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
