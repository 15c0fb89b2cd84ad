/*
 * Downloads the app's update package and hands it to the system installer. onCreate calls
 * LocalBinder.startDownload at once, which shows an ongoing notification and starts a thread
 * running DownloadRunnable. restartDownload runs DownloadTask, which streams ApiUrls.APK_URL into
 * AppPaths.APK_PATH and reports percent progress (what 1) and the end of stream (what 0) to a
 * handler, and to the listener when set. openInstaller launches the installer only for a file
 * whose package name and signatures match the installed app, and onDestroy clears the app's
 * updating flag.
 */
package cn.valsaro.valsaro.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.constants.ApiUrls;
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
import java.util.Arrays;
import java.util.HashSet;

public class CheckUpdateServeice extends Service {

    Notification notification;
    NotificationManager notificationManager;
    BaseApp app;

    private LocalBinder binder;
    private Thread downloadThread;
    private ActivityCallback listener;

    /**
     * Progress throttle state; restartDownload resets lastProgress and finished, while
     * startDownload resets only progress.
     */
    private int progress;
    private int lastProgress = 0;
    private boolean finished = false;

    boolean active = false;

    /**
     * Handler(Callback) binds to the Looper of the thread constructing the service, so
     * DownloadHandlerCallback gets the download thread's messages there.
     */
    private Handler handler = new Handler(new DownloadHandlerCallback(this));

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding clients receive no binder; the download starts from onCreate
        // instead.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        System.out.println("downloadservice onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        System.out.println("downloadservice onRebind");
    }

    public class LocalBinder extends Binder {
        /**
         * The alive check reads downloadThread, which only startDownloadThread assigns; the thread
         * started here is not stored in it.
         */
        public void startDownload() {
            if (downloadThread == null || !downloadThread.isAlive()) {
                progress = 0;
                showDownloadNotification();
                new Thread(new DownloadRunnable(this)).start();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = BaseApp.getInstance();
        binder = new LocalBinder();
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Because of this call, creating the service, by start or bind, begins a download
        // immediately.
        binder.startDownload();
    }

    /**
     * Clears finished and lastProgress before running a new DownloadTask, so its loop runs and
     * progress is reported again from 1%.
     */
    protected void restartDownload() {
        finished = false;
        lastProgress = 0;
        startDownloadThread();
    }

    protected void openInstaller() {

        File f = new File(AppPaths.APK_PATH);
        if (!f.exists()) {
            return ;
        }

        if (!isSignedLikeInstalledApp(f)) {
            return ;
        }

        if (listener != null) {
            listener.onStatus("finish");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + f.toString()),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private void startDownloadThread() {
        downloadThread = new Thread(new DownloadTask());
        downloadThread.start();
    }

    /**
     * Accepts the archive only if it parses, has at least one signature, carries this app's
     * package name, and its signature set equals the installed app's; comparing HashSets ignores
     * order and duplicates. A failed lookup gives false.
     */
    private boolean isSignedLikeInstalledApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<android.content.pm.Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<android.content.pm.Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showDownloadNotification() {
        CharSequence tickerText = getString(R.string.network_begin_download);
        long when = System.currentTimeMillis();
        // FLAG_ONGOING_EVENT keeps the user from dismissing the notification; its body is the
        // notify_download layout through RemoteViews.
        notification = new Notification(R.mipmap.ic_launcher, tickerText, when);
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notify_download);
        contentView.setTextViewText(R.id.txt_download_title, getString(R.string.network_downlod_warnning));
        notification.contentView = contentView;
        // Posted with id 0, so repeated calls replace the same notification.
        notificationManager.notify(0, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("downloadservice ondestroy");
        // Resets the app-wide updating flag however the service ends.
        app.setUpdating(false);
    }

    class DownloadTask implements Runnable {
        @Override
        public void run() {
            HttpURLConnection connection = null;
            InputStream input = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(ApiUrls.APK_URL);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                // If the directory cannot be created, the FileOutputStream below throws
                // FileNotFoundException, an IOException, which the catch prints.
                File pathf = new File(AppPaths.DOWNLOAD_DIR);

                if (!pathf.exists()) {
                    pathf.mkdirs();
                }

                String path = AppPaths.APK_PATH;
                File file = new File(path);
                fos = new FileOutputStream(file);

                int total = 0;
                int block = 1024;
                int count = 0;

                byte[] bytes = new byte[block];
                do {
                    count = input.read(bytes);
                    total += count;
                    // Whole percent of Content-Length, e.g. 3072 of 10240 bytes gives 30.
                    progress = (int) (((float)total / fileLength) * 100);
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.arg1 = progress;
                    // Progress goes both to the handler and to the listener, at most once per
                    // whole-percent gain.
                    if (progress >= lastProgress + 1) {
                        handler.sendMessage(message);
                        lastProgress = progress;
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    }
                    // End of stream sends what 0, sets finished and leaves before writing.
                    if (count <= 0) {
                        handler.sendEmptyMessage(0);
                        finished = true;
                        break;
                    }
                    fos.write(bytes, 0, count);
                } while (!finished);
                fos.close();
                input.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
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
     * Ignores null and any IOException, so closing in finally cannot throw.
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
