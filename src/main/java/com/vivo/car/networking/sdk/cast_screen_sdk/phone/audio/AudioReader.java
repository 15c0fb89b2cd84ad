/*
 * Reads fixed-size audio frames from a file descriptor on a handler thread of its own, at
 * urgent-audio priority, and hands them to an AudioReadListener together with the AudioConfig. The
 * constructor starts that thread and posts the reader itself, so reading begins as soon as the
 * object is built. stop() only clears the running flag, which the loop checks between reads.
 * Listener calls come in start, frames, end order, and the exit path sends end if a start is still
 * open.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk.phone.audio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.os.Process;

import com.vivo.car.networking.sdk.bean.AudioConfig;
import com.vivo.car.networking.sdk.util.LogUtil;

import java.io.InputStream;

public class AudioReader implements Runnable {

    private static final String TAG = "AudioReader";

    private static final int MIN_BUFFER_SIZE = 10;

    private ParcelFileDescriptor mReaderFd;
    private AudioConfig mAudioConfig;
    private final int mBufferSize;
    private AudioReadListener mListener;
    private HandlerThread mWorkerThread;
    private volatile boolean mReadStarted = false;
    private volatile boolean mRunning;
    private String mChannelId;

    public AudioReader(ParcelFileDescriptor fd, AudioConfig config, int bufferSize, AudioReadListener listener, String channelId) {
        mReaderFd = fd;
        mAudioConfig = config;
        mBufferSize = bufferSize;
        mChannelId = channelId;
        mListener = listener;
        mRunning = true;
        mWorkerThread = new HandlerThread("CAR-AudioReader-" + config.getAudioType() + "-" + bufferSize, Process.THREAD_PRIORITY_URGENT_AUDIO);
        mWorkerThread.start();
        Handler handler = new Handler(mWorkerThread.getLooper());
        handler.post(this);
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        try {
            inputStream = new ParcelFileDescriptor.AutoCloseInputStream(mReaderFd);
            // A buffer size below 10 skips the loop entirely, so the stream is closed and the
            // thread quits with no callback at all.
            while (mRunning && mBufferSize >= MIN_BUFFER_SIZE) {
                // A new array per read is needed because the listener keeps it: AudioReaderManager
                // queues it for another thread.
                byte[] byteBuffer = new byte[mBufferSize];
                // A read may return fewer bytes than asked, and only exactly full or exactly half
                // reads are passed on. With mBufferSize 3840, reads of 3840 or 1920 are forwarded,
                // while 1000 is logged and dropped.
                int len = inputStream.read(byteBuffer);
                // a 1- or 2-byte packet starting with 127 marks the end of the stream
                if ((len == 1 || len == 2) && byteBuffer[0] == 127) {
                    onReadEnd();
                } else if (len == mBufferSize) {
                    onReadFrame(byteBuffer);
                } else if (len == (mBufferSize / 2)) {
                    LogUtil.e(TAG, "data length error!! readLen=" + len + ", mBufferSize=" + mBufferSize);
                    // The half-sized read is copied into an array of its own length so the
                    // listener gets no unfilled trailing bytes.
                    byte[] b = new byte[len];
                    System.arraycopy(byteBuffer, 0, b, 0, len);
                    onReadFrame(b);
                } else if (len < 0) {
                    // End of stream (-1) ends the loop after a 40 ms pause, and the finally block
                    // then closes the stream and reports end.
                    LogUtil.e(TAG, "read fail. readLen=" + len);
                    synchronized (this) {
                        this.wait(40);
                    }
                    break;
                } else {
                    LogUtil.e(TAG, "ignore data length error!! readLen=" + len + ", mBufferSize=" + mBufferSize);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "readException", e);
        } finally {
            // closeInner also clears mRunning, so isAlive() turns false and AudioReaderManager
            // replaces this reader on its next start request.
            closeInner(inputStream);
            onReadEnd();
        }
    }

    public String getChannelId() {
        return mChannelId;
    }

    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }

    public int getBufferSize() {
        return mBufferSize;
    }

    /**
     * Start is sent lazily before the first frame, and again after each end marker, because
     * onReadEnd resets mReadStarted.
     */
    private void onReadFrame(byte[] block) {
        if (!mReadStarted) {
            mReadStarted = true;
            onReadStart();
        }
        try {
            mListener.onRead(block, mAudioConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "onReadFrame", e);
        }
    }

    private void onReadEnd() {
        if (!mReadStarted) {
            return;
        }
        mReadStarted = false;
        try {
            mListener.onReadEnd(mAudioConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "onReadEnd", e);
        }
    }

    private void onReadStart() {
        try {
            mListener.onReadStart(mAudioConfig);
        } catch (Exception e) {
            LogUtil.e(TAG, "onReadStart", e);
        }
    }

    public void stop() {
        mRunning = false;

    }

    private void closeInner(InputStream inputStream) {
        mRunning = false;
        LogUtil.d(TAG, "close()");
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                LogUtil.e(TAG, "close", e);
            }
        }
        try {
            mWorkerThread.quit();
        } catch (Exception e) {
            LogUtil.e(TAG, "quit", e);
        }
    }

    public boolean isAlive() {
        return mRunning;
    }
}
