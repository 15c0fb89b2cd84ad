/*
 * Keeps a list of download tasks, one per url and path pair, and starts or cancels them. start
 * first checks storage write permission. It refuses if the matching task is still running;
 * otherwise it builds a fresh task, either replaces the old entry in place or appends it, and runs
 * it. This class never removes a task from the list, and lookups scan the list linearly using
 * DownloadInfo equality.
 */
package cn.valsaro.valsaro.common.retrofit.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.valsaro.common.base.BaseApplication;

import java.util.LinkedList;

/**
 * 下载管理器
 */

public class DownloadManager {

    private static final String TAG = "b";
    private static DownloadManager instance;
    private LinkedList<DownloadTask> tasks = new LinkedList<>();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否已经包含了这个下载文件的task
     */
    private boolean contains(DownloadInfo info) {
        if (info == null)
            return false;

        return indexOf(info) >= 0;
    }

    /**
     * 这个下载文件的task在任务list中的位置
     */
    private int indexOf(DownloadInfo info) {
        if (info == null)
            return -1;

        // Matches on url and path only, so a request with a different thread count still hits the
        // same entry.
        for (int i = 0; i < tasks.size(); i++) {
            if (info.equals(tasks.get(i).getInfo())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 取消下载
     */
    public void cancel(DownloadInfo info) {
        if (!contains(info)) {
            return;
        }
        // indexOf repeats the scan that contains just did, and both rely on the list not changing
        // in between.
        tasks.get(indexOf(info)).cancel();
    }

    /**
     * 开始下载
     */
    public boolean start(Context context, DownloadInfo info, DownloadListener listener,
                         int threadNum) {
        // Without write permission the listener gets onError but no onFinish, and no task is
        // created or stored.
        if(ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onError(info, new IllegalAccessException("No WRITE_EXTERNAL_STORAGE Permission!"));
            }
            return false;
        }

        DownloadTask task;
        if (contains(info)) {
            task = tasks.get(indexOf(info));
            if (task.isRunning()) {
                LogUtils.debug(TAG, "The file of " + info.getUrl() + " is downloading");
                return false;
            }
            // A stopped or finished task is never restarted. A new task replaces it at the same
            // index, so its events, counters and temp file start fresh. Thread counts of 1 or less
            // become 1.
            task = new DownloadTask.DownloadTaskBuilder().setInfo(info).setListener(listener).setThreadCount(threadNum <= 1 ? 1 : threadNum).build();
            tasks.set(indexOf(info), task);
        } else {
            task = new DownloadTask.DownloadTaskBuilder().setInfo(info).setListener(listener).setThreadCount(threadNum <= 1 ? 1 : threadNum).build();
            tasks.add(task);
        }

        task.start();
        return true;

    }

    /**
     * 开始下载 提供一个默认的单线程版本
     */
    public boolean start(DownloadInfo info, DownloadListener listener) {
        // Uses the application context from BaseApplication for the permission check.
        return start(BaseApplication.getInstance(), info, listener, 1);
    }

    /**
     * 停止所有的下载task
     */
    public void pauseAll() {
        // Only sets each task's cancelled flag. A running copy loop stops at its next buffer read.
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).cancel();
        }
    }

    /**
     * 文件下载状态监听接口
     */
    public interface DownloadListener {
        /**
         * 获取到文件的大小
         */
        public void onLengthReceived(DownloadInfo downloadInfo, long length);

        /**
         * 下载报错
         */
        public void onError(DownloadInfo downloadInfo, Throwable e);

        /**
         * 下载进度
         */
        public void onProgress(DownloadInfo downloadInfo, long downloaded, long length);

        /**
         * 下载完成 complete
         */
        public void onComplete(DownloadInfo downloadInfo);

        /**
         * 下载结束
         */
        public void onFinish(DownloadInfo downloadInfo);

        /**
         * 取消响应
         */
        public void onCancel(DownloadInfo downloadInfo);

    }

}
