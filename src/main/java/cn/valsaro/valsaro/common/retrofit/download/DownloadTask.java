/*
 * Runs one download. start issues a plain GET for the whole url. handleResponse reads the length
 * and sizes a temp file next to the target path, then either streams the body straight into it or
 * closes the body and issues one ranged GET per thread, each writing its own byte span.
 * writeStream copies a response into the temp file at the segment's offset and reports each step
 * through dispatchEvent. dispatchEvent sums progress over the recorded segments and, in its
 * onCompleted callback, informs the listener and renames the temp file once every segment has
 * completed. The cancelled flag, running flag and activeThreads counter are shared between the
 * request callbacks and these listener callbacks.
 */
package cn.valsaro.valsaro.common.retrofit.download;

import android.text.TextUtils;

import cn.valsaro.valsaro.common.retrofit.download.DownloadManager.DownloadListener;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.LinkedList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.k;
import rx.schedulers.Schedulers;

/**
 * 单个下载任务
 */

public class DownloadTask {

    // 本次下载的文件
    private DownloadInfo info;
    // 下载事件的监听对象
    private DownloadListener listener;
    // 线程数量
    private int threadCount;
    // 当前可正常进行的线程数量
    private int activeThreads;
    // 下载的临时文件
    private File tempFile;
    /**
     * Holds one entry per segment, or a single entry for the whole file. Each entry carries the
     * DownloadInfo whose downloaded count dispatchEvent sums. handleResponse rebuilds the list on
     * each run.
     */
    private LinkedList<DownloadEvent> events = new LinkedList<>();
    // 当前正在进行的下载线程列表
    private HashMap<String, Subscription> subscriptions = new HashMap<>();

    /**
     * Read inside writeStream's copy loop, which stops at the next buffer once this flag is true.
     */
    private volatile boolean cancelled;
    private volatile boolean paused;
    /**
     * True from handleResponse until a completion, cancel, pause or error path resets it.
     * DownloadManager reads it to refuse a second start.
     */
    private boolean running;

    /**
     * The builder clamps threadCount to at least 1; direct callers of this constructor pass it
     * unchanged.
     */
    public DownloadTask(DownloadInfo info, DownloadListener listener, int threadCount) {
        this.listener = listener;
        this.info = info;
        this.threadCount = threadCount;
    }

    /**
     * 分发下载事件
     */
    private void dispatchEvent(final DownloadEvent event) {
        // With no listener nothing below happens, and that includes the rename of the temp file on
        // completion and the reset of running.
        if (listener == null) {
            return;
        }
        // Whole-file length, as set by handleResponse from the first response.
        final long length = info.getLength();
        // Progress is the sum of every segment's downloaded count at this moment. For example,
        // segments at 300 and 450 bytes report 750 of the total length.
        long downloaded = 0;
        for (int i = 0; i < events.size(); i++) {
            downloaded += events.get(i).getInfo().getDownloaded();
        }
        final long finalDownloaded = downloaded;
        // The listener work runs in this subscriber's onCompleted, using the event and the totals
        // captured above.
        Observable.c().a(AndroidSchedulers.a()).b(new k<Object>() {
            @Override
            public void onError(Throwable throwable) {
                running = false;
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onCompleted() {
                int state = event.getState();
                switch (state) {
                    case DownloadEvent.STATE_COMPLETED:
                        // Each segment's completion decrements the counter that handleResponse set
                        // to threadCount. Only when it reaches zero is the temp file renamed to
                        // the target path and onComplete then onFinish called. With 4 threads, the
                        // fourth completion does this.
                        activeThreads--;
                        if (activeThreads <= 0) {
                            running = false;
                            tempFile.renameTo(new File(info.getPath()));
                            listener.onComplete(info);
                            listener.onFinish(info);
                        }
                        break;

                    case DownloadEvent.STATE_DOWNLOADING:
                        listener.onProgress(info, finalDownloaded, length);
                        break;

                    // There is no break, so after deleting the temp file and calling onCancel,
                    // control falls into the paused case to clear running. With several segments,
                    // each one that sees the flag sends this event, so onCancel can come once per
                    // segment.
                    case DownloadEvent.STATE_CANCELLED:
                        tempFile.delete();
                        listener.onCancel(info);
                    case DownloadEvent.STATE_PAUSED:
                        running = false;
                        break;

                    // Connecting and connected events change nothing here.
                    default:
                        break;
                }

            }
        });

    }

    public DownloadInfo getInfo() {
        return info;
    }

    public void writeStream(ResponseBody body, DownloadInfo info) throws IOException {

        // tempFile is set only by handleResponse, so a call made before it returns without
        // writing.
        if (tempFile == null)
            return;

        // Each call opens its own handle on the shared temp file, so segments write at separate
        // offsets without sharing a file pointer.
        final RandomAccessFile raf = new RandomAccessFile(tempFile, "rw");
        InputStream is = body.byteStream();
        try {
            // The segment start is the write offset; on the single-stream path it is 0.
            raf.seek(info.getStart());
            byte[] buf = new byte[4096];
            int len;
            // This count is local to the segment. It is stored into info so dispatchEvent can add
            // it to the other segments' counts.
            long downloaded = 0;
            dispatchEvent(new DownloadEvent(info, DownloadEvent.STATE_CONNECTED));
            while ((len = is.read(buf)) != -1) {
                // The flags are checked after a read, so the buffer just read is not written when
                // stopping.
                if (cancelled) {
                    dispatchEvent(new DownloadEvent(info, DownloadEvent.STATE_CANCELLED));
                    break;
                } else if (paused) {
                    dispatchEvent(new DownloadEvent(info, DownloadEvent.STATE_PAUSED));
                    break;
                } else {
                    raf.write(buf, 0, len);
                    downloaded += len;
                    info.setDownloaded(downloaded);
                    dispatchEvent(new DownloadEvent(info, DownloadEvent.STATE_DOWNLOADING));
                }
            }
            // Stopping returns without a completed event, while finally still closes the file, the
            // stream and the body.
            if (cancelled || paused) {
                return;
            }
        } finally {
            raf.close();
            is.close();
            body.close();
        }
        // Reached only at end of stream with neither flag set. An IOException skips this line and
        // propagates to the caller.
        dispatchEvent(new DownloadEvent(info, DownloadEvent.STATE_COMPLETED));

    }

    protected boolean handleResponse(final ResponseBody body, final DownloadInfo info, final DownloadListener listener, boolean force) throws IOException {

        // Invalid input resets running and reports an IllegalArgumentException through onError,
        // then onFinish. The path must be non-empty.
        if (body == null || info == null || TextUtils.isEmpty(info.getPath())) {
            running = false;
            Observable.c().a(AndroidSchedulers.a()).b(new k<Object>() {
                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onNext(Object o) {
                }

                @Override
                public void onCompleted() {
                    if (DownloadTask.this.listener != null) {
                        DownloadTask.this.listener.onError(info, new IllegalArgumentException("The argument is null or the url is null!"));
                        DownloadTask.this.listener.onFinish(info);
                    }

                }
            });
            return false;
        }
        // The whole-file response's contentLength sets the total used for sizing and for
        // splitting; OkHttp reports -1 when the length is unknown.
        long length = body.contentLength();
        info.setLength(length);
        if (listener != null) {
            // Called directly here, not inside a subscriber like the other listener calls.
            listener.onLengthReceived(info, length);
        }

        running = true;
        // Decremented by each completed event; the download ends when it reaches zero.
        activeThreads = threadCount;
        // 判断文件是否已经存在并且需不需要覆盖
        tempFile = new File(info.getPath() + ".nbtmp");
        if (tempFile.exists()) {
            // start always passes force as true, so a leftover temp file is deleted and the
            // download begins from zero.
            if (force) {
                tempFile.delete();
            } else {
                running = false;
                Observable.c().a(AndroidSchedulers.a()).b(new k<Object>() {
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onError(info, new Throwable("The file " + info.getPath() + " is existed."));
                            listener.onFinish(info);
                        }
                    }
                });
                return false;
            }
        } else {
            // Creates any missing parent directories before the file is opened.
            if (!tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }
        }

        // Pre-sizes the temp file to the full length so segments can seek and write anywhere in
        // it. The handle is closed at once because each writer opens its own.
        RandomAccessFile sizer = new RandomAccessFile(tempFile, "rw");
        try {
            sizer.setLength(length);
        } finally {
            sizer.close();
        }

        // Cleared before new entries are added so that progress sums only this run's segments.
        events.clear();

        // 判断是否使用多线程下载的模式
        if (threadCount <= 1) {
            // The single event holds this.info itself, so its downloaded count is the whole
            // progress. The body is then copied on the current thread before returning.
            events.add(new DownloadEvent(this.info, DownloadEvent.STATE_CONNECTING));
            // 直接写到本地
            writeStream(body, this.info);
            return false;
        } else {    // 多线程下载的模式
            // The first body is closed unread, and each segment fetches its own range.
            body.close();
            // 计算每一条线程的其实 终止数值
            long segmentSize = length / threadCount;
            for (int i = 0; i < threadCount; i++) {
                long start = segmentSize * i;
                long end = start + segmentSize - 1;
                if (i == threadCount - 1) {
                    end = length - 1;
                }
                final DownloadInfo segment = new DownloadInfo(this.info.getUrl(), this.info.getPath(), start, end, end - start + 1);
                // Indexes start at 1 because 0 is the whole-file request's key in subscriptions.
                segment.setThreadIndex(i + 1);
                events.add(new DownloadEvent(segment, DownloadEvent.STATE_CONNECTING));

                // 开始线程下载
                Subscription subscription = DownloadApi.getInstance()
                        .download(segment.getUrl(), segment.getStart(), segment.getEnd())
                        .b(Schedulers.b())
                        .b(new Func1<ResponseBody, Object>() {
                            @Override
                            public Object call(ResponseBody responseBody) {
                                try {
                                    // A segment's IOException reports onError and onFinish at most
                                    // once, guarded by running. The other segments are not
                                    // stopped.
                                    writeStream(responseBody, segment);
                                } catch (final IOException e) {
                                    e.printStackTrace();
                                    Observable.c().a(AndroidSchedulers.a()).b(new k<Object>() {
                                        @Override
                                        public void onError(Throwable throwable) {
                                        }

                                        @Override
                                        public void onNext(Object o) {
                                        }

                                        @Override
                                        public void onCompleted() {
                                            if (running) {
                                                running = false;
                                                if (DownloadTask.this.listener != null) {
                                                    DownloadTask.this.listener.onError(DownloadTask.this.info, e);
                                                    DownloadTask.this.listener.onFinish(DownloadTask.this.info);
                                                }
                                            }
                                        }
                                    });
                                }
                                return null;
                            }
                        })
                        .e();

                // Keyed by thread index as text, for example "1" for the first segment.
                subscriptions.put(segment.getThreadIndex() + "", subscription);
            }
            return false;
        }

    }

    public void cancel() {
        // Copy loops in writeStream see this flag at their next read and send a cancelled event.
        cancelled = true;

        for (int i = 0; i < subscriptions.size(); i++) {
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {

        // Clears an earlier cancel so the new run's copy loops keep going.
        cancelled = false;
        // Missing info, url or path resets running and reports onError then onFinish, and no
        // request is made.
        if (info == null || TextUtils.isEmpty(info.getUrl()) || TextUtils.isEmpty(info.getPath())) {
            running = false;
            Observable.c().a(AndroidSchedulers.a()).b(new k<Object>() {
                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onNext(Object o) {
                }

                @Override
                public void onCompleted() {
                    if (listener != null) {
                        listener.onError(info, new IllegalArgumentException("The url or path is null!"));
                        listener.onFinish(info);
                    }

                }
            });
            return;
        }

        // Resets progress and marks this info as the whole-file request, with thread index 0.
        info.setDownloaded(0);
        info.setThreadIndex(0);

        // Whole-file GET without a Range header. handleResponse uses its length to decide whether
        // to stream it or split it into ranged requests.
        Subscription subscription = DownloadApi.getInstance().download(info.getUrl())

                .b(Schedulers.b())
                .b(new Func1<ResponseBody, Object>() {
                    @Override
                    public Object call(ResponseBody responseBody) {
                        try {
                            info.setLength(responseBody.contentLength());
                            // Force is true, so an existing temp file is always replaced.
                            handleResponse(responseBody, info, listener, true);
                        } catch (final IOException e) {
                            // I/O failures while sizing the file or writing the single stream end
                            // up here and are reported through onError then onFinish.
                            running = false;
                            Observable.c().a(AndroidSchedulers.a()).b(new k<Object>() {
                                @Override
                                public void onError(Throwable throwable) {

                                }

                                @Override
                                public void onNext(Object o) {

                                }

                                @Override
                                public void onCompleted() {
                                    if (listener != null) {
                                        listener.onError(info, e);
                                        listener.onFinish(info);
                                    }

                                }
                            });
                            e.printStackTrace();
                        }
                        return null;
                    }
                })

                .a(new Action1<Object>() {
                    @Override
                    public void call(Object status) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // Errors from the request chain itself also reset running and report
                        // onError then onFinish.
                        Observable.c().a(AndroidSchedulers.a()).b(new k<Object>() {
                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(Object o) {

                            }

                            @Override
                            public void onCompleted() {
                                running = false;
                                if (listener != null) {
                                    listener.onError(info, throwable);
                                    listener.onFinish(info);
                                }
                            }
                        });

                    }
                }, new Action0() {
                    @Override
                    public void call() {

                    }
                });

        // Stored under key "0", the index set above.
        subscriptions.put(info.getThreadIndex() + "", subscription);

    }

    /**
     * 下载事件
     */
    public class DownloadEvent {

        /**
         * In dispatchEvent only completed, downloading, cancelled and paused have an effect.
         */
        public static final int STATE_CONNECTING = 0;
        public static final int STATE_CONNECTED = 1;
        public static final int STATE_DOWNLOADING = 2;
        public static final int STATE_COMPLETED = 3;
        public static final int STATE_CANCELLED = 4;
        public static final int STATE_PAUSED = 5;

        private DownloadInfo info;
        private int state;

        public DownloadEvent(DownloadInfo info, int state) {
            this.info = info;
            this.state = state;
        }

        public DownloadInfo getInfo() {
            return info;
        }

        public int getState() {
            return state;
        }

        @Override
        public String toString() {
            return "State:" + state + ", Entity:" + (info == null ? "null" : info.getUrl());
        }
    }

    /**
     * Collects info, listener and thread count for DownloadManager before a task is created.
     */
    public static class DownloadTaskBuilder {
        private int threadCount = 1;
        private DownloadInfo info;
        private DownloadListener listener;

        public DownloadTaskBuilder() {

        }

        public DownloadTaskBuilder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public DownloadTaskBuilder setInfo(DownloadInfo info) {
            this.info = info;
            return this;
        }

        public DownloadTaskBuilder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadTask build() {
            // Counts of 1, 0 or negative become 1, so handleResponse takes the single-stream path.
            return new DownloadTask(info, listener, threadCount > 1 ? threadCount : 1);
        }
    }
}
