/*
 * Connects a client socket to localhost on the given port, reads it on a dedicated HandlerThread
 * in chunks of up to bufferSize bytes, and passes each chunk with the AudioConfig cookie to an
 * AudioReadListener. createTask builds a task, attaches the listener and adds it to a static
 * registry. startRead launches the loop once. finishTask(port) flags the matching task so that its
 * next retryable failure ends the loop. When the loop stops, closeInner closes the stream, socket
 * and thread and unregisters the task, and then onReadEnd fires, all on the worker thread.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk.phone.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.vivo.car.networking.sdk.bean.AudioConfig;
import com.vivo.car.networking.sdk.cast_screen_sdk.phone.audio.AudioReadListener;
import com.vivo.car.networking.sdk.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocketReadTask implements Runnable {

    private static final int SO_TIMEOUT_MS = 2000;
    /**
     * A retryable failure also ends the loop when more than this many milliseconds have passed
     * since the last successful read.
     */
    private static final long MAX_READ_TIMEOUT_MS = 5000;
    private static final String TAG = "SocketReadTask";
    private int port;
    private HandlerThread workerThread;
    /**
     * Registry searched by finishTask, guarded by synchronizing on the list itself; createTask
     * adds to it and closeInner removes from it.
     */
    private static final ArrayList<SocketReadTask> tasks = new ArrayList<>();
    private int bufferSize;
    private AudioReadListener listener;
    private AudioConfig cookie;
    private Socket socket;
    private InputStream in;
    private String action;
    private AtomicBoolean mRunning = new AtomicBoolean(false);
    private AtomicBoolean mClosed = new AtomicBoolean(false);
    /**
     * elapsedRealtime of the last successful read; -1 until the first one, which keeps the stall
     * check in onReadFail from applying.
     */
    private long lastReadTime = -1;
    /**
     * Counts consecutive IOException failures; each successful read and each startRead reset it.
     */
    private int failCount = 0;
    /**
     * Volatile because finishTask sets it from the caller's thread while the worker thread reads
     * it.
     */
    private volatile boolean serverSendEnd = false;
    private static final int MAX_TRY_COUNT = 3;

    /**
     * Connects during construction, so a refused or failed connection throws IOException here
     * instead of during reads.
     */
    public SocketReadTask(AudioConfig cookie, int port) throws IOException {
        this.cookie = cookie;
        this.port = port;
        this.socket = new Socket("localhost", port);
        // A read that waits 2000 ms throws SocketTimeoutException, which is an IOException but not
        // a SocketException, so run treats it as a retryable failure.
        this.socket.setSoTimeout(2000);
        this.in = this.socket.getInputStream();
    }

    public void setListener(AudioReadListener listener) {
        this.listener = listener;
    }

    public void startRead(int bufferSize) {
        // getAndSet turns a second call into a no-op while the task is already running.
        if (!this.mRunning.getAndSet(true)) {
            this.bufferSize = bufferSize;
            this.failCount = 0;
            this.lastReadTime = -1L;
            // Only the first start creates the thread and posts run; the loop then occupies that
            // thread's looper until it returns.
            if (this.workerThread == null) {
                this.workerThread = new HandlerThread("CAR-SocketReadThread");
                this.workerThread.start();
                (new Handler(this.workerThread.getLooper())).post(this);
            }
        }
    }

    public void run() {
        try {
            this.onReadStart();

            while (this.mRunning.get()) {
                // A fresh array on each pass means a chunk handed to the listener is never
                // overwritten by the next read.
                byte[] data = new byte[this.bufferSize];
                try {
                    int read = this.in.read(data);
                    if (read > 0) {
                        // A short read is copied into an array of exact length, e.g. 300 bytes
                        // read into a 4096-byte buffer yields a 300-byte array.
                        if (read < data.length) {
                            byte[] trimmed = new byte[read];
                            System.arraycopy(data, 0, trimmed, 0, read);
                            data = trimmed;
                        }

                        this.onReadSuccess(data);
                    } else {
                        // read returns -1 at end of stream; this is treated as non-retryable and
                        // stops the loop.
                        this.onReadFail(false, "no data");
                    }
                } catch (SocketException e) {
                    // A SocketException, such as one from a closed or reset socket, stops the loop
                    // at once.
                    this.onReadFail(false, "SocketException");
                } catch (IOException e) {
                    // Other IOExceptions, including read timeouts, go through the retry limits in
                    // onReadFail.
                    this.onReadFail(true, "IOException");
                }
            }
        } catch (Exception e) {
            // Runtime errors that escape the inner catches end the loop here; the finally block
            // still closes the task and reports the end.
            LogUtil.e(TAG, "", e);
        } finally {
            // Closing before onReadEnd means the listener hears of the end only after the socket
            // is closed and the task is unregistered.
            this.closeInner();
            this.onReadEnd();
        }
    }

    private void onReadStart() {
        if (this.listener != null) {
            try {
                this.listener.onReadStart(this.cookie);
            } catch (Exception e) {
            }
        }

    }

    private void onReadEnd() {
        if (this.listener != null) {
            try {
                this.listener.onReadEnd(this.cookie);
            } catch (Exception e) {
            }
        }

    }

    private void onReadSuccess(byte[] data) {
        // A success clears the failure streak and restarts the stall clock.
        failCount = 0;
        lastReadTime = SystemClock.elapsedRealtime();
        if (this.listener != null) {
            try {
                this.listener.onRead(data, this.cookie);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

    }

    /**
     * Only IOExceptions are retried. Example: two timeouts followed by a success leave failCount
     * at 0, but three timeouts in a row stop the loop on the third. After finishTask, the first
     * retryable failure stops it. Before the count limit is reached, a last success older than
     * 5000 ms also stops the loop; while lastReadTime is -1, only the count applies.
     */
    private void onReadFail(boolean checkRetry, String reason) {
        LogUtil.e(TAG, "onReadFail checkRetry=" + checkRetry + ", reason=" + reason + ", port=" + port);
        if (checkRetry) {
            failCount ++;
            if (serverSendEnd || failCount >= MAX_TRY_COUNT) {
                mRunning.set(false);
            } else {
                long now = SystemClock.elapsedRealtime();
                if ((lastReadTime > 0) && ((now - lastReadTime) > MAX_READ_TIMEOUT_MS)) {
                    mRunning.set(false);
                }
            }
        } else {
            mRunning.set(false);
        }
    }

    // The next retryable read failure ends the read loop.
    public void onServerSendEnd() {
        serverSendEnd = true;
    }

    /**
     * mClosed makes the teardown run once; mRunning is cleared first so the loop does not
     * continue. quit is called from run on the worker thread itself, so its looper stops after run
     * returns.
     */
    private void closeInner() {
        mRunning.set(false);
        if (!this.mClosed.getAndSet(true)) {
            LogUtil.d(TAG, "close()");
            if (this.in != null) {
                try {
                    this.in.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "", e);
                }
            }

            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
            if (this.workerThread != null) {
                try {
                    this.workerThread.quit();
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }

            synchronized (tasks) {
                tasks.remove(this);
            }

        }
    }

    /**
     * Flags only the first registered task with that port; a port with no live task is ignored.
     * The flag is set outside the lock.
     */
    public static void finishTask(int port) {
        SocketReadTask task = null;
        synchronized (tasks) {
            Iterator<SocketReadTask> iterator = tasks.iterator();

            while (iterator.hasNext()) {
                SocketReadTask candidate = iterator.next();
                if (candidate.port == port) {
                    task = candidate;
                    break;
                }
            }
        }

        if (task != null) {
            task.onServerSendEnd();
        }
    }

    /**
     * Returns null when the connection fails, so callers must check the result before calling
     * startRead; only connected tasks are registered.
     */
    public static SocketReadTask createTask(AudioConfig config, int port, AudioReadListener listener) {
        try {
            SocketReadTask task = new SocketReadTask(config, port);
            task.setListener(listener);
            synchronized (tasks) {
                tasks.add(task);
            }
            return task;
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
            return null;
        }
    }
}
