/*
 * Bundles one anonymous pipe with an audio config. The read end is exposed through getReaderFd,
 * and write() pushes bytes into the write end through a stream made at construction.
 * createCarAudioPipeline builds the pipe and the task together and returns null on failure.
 * release() closes both ends and marks the task unavailable.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk.phone.audio;

import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import com.vivo.car.networking.sdk.bean.AudioConfig;
import com.vivo.car.networking.sdk.util.LogUtil;

import java.io.Closeable;
import java.io.OutputStream;
import java.util.Objects;

/**
 * 音频任务类
 * 包含音频配置信息，音频输入输出流
 */
public class CarAudioTask {
    private static final String TAG = "CarAudioTask";
    private ParcelFileDescriptor mReaderFd;
    private ParcelFileDescriptor mWriterFd;
    private AudioConfig mAudioConfig;
    private String mChannelId;
    private volatile boolean isRelease;
    private OutputStream mOutputStream;

    public CarAudioTask(ParcelFileDescriptor readerFd, ParcelFileDescriptor writerFd, AudioConfig audioConfig) {
        mReaderFd = readerFd;
        mWriterFd = writerFd;
        mAudioConfig = audioConfig;
        // The channel id is the milliseconds since boot at creation, so two tasks built in the
        // same millisecond share an id.
        mChannelId = String.valueOf(SystemClock.elapsedRealtime());
        // The stream takes over writerFd, so closing the stream also closes that descriptor.
        mOutputStream = new ParcelFileDescriptor.AutoCloseOutputStream(writerFd);
    }

    /**
     * 比较音频配置
     */
    public boolean isAudioConfigEquals(AudioConfig audioConfig) {
        return Objects.equals(mAudioConfig, audioConfig);
    }

    /**
     * 写入输出流
     */
    public void write(byte[] b, int off, int len) {
        // Failures are only logged. That includes writes after release, where the stream is null
        // and the resulting NullPointerException is caught here.
        try {
            mOutputStream.write(b, off, len);
        } catch (Exception e) {
            LogUtil.e(TAG, "write fail.", e);
        }
    }

    public ParcelFileDescriptor getReaderFd() {
        return mReaderFd;
    }

    public ParcelFileDescriptor getWriterFd() {
        return mWriterFd;
    }

    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }

    /**
     * 获取音频缓冲区大小
     */
    public int getAudioBufferSize() {
        // The size comes from the config's minimum buffer size, not from the pipe.
        return mAudioConfig.getMinBufferSize();
    }

    /**
     * 判断是否未释放且属性都已经赋值
     */
    public boolean isAvailable() {
        return !isRelease && mReaderFd != null && mWriterFd != null && mOutputStream != null;
    }

    /**
     * 释放资源
     */
    public void release() {
        // The flag is set first so isAvailable reports false at once. Closing writerFd after its
        // stream only reaches closeIO, which ignores any error.
        isRelease = true;
        closeIO(mOutputStream);
        closeIO(mReaderFd);
        closeIO(mWriterFd);
        mOutputStream = null;
        mReaderFd = null;
        mWriterFd = null;
    }

    /**
     * 关闭输入输出流
     */
    private void closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 创建CarAudioTask对象
     */
    public static CarAudioTask createCarAudioPipeline(AudioConfig config) {
        try {
            final ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            // Index 0 of createPipe's result is the read end and index 1 is the write end. On any
            // failure this method returns null, so callers must check.
            if (pipe != null && pipe.length >= 2) {
                ParcelFileDescriptor readerFd = pipe[0];
                ParcelFileDescriptor writerFd = pipe[1];
                return new CarAudioTask(readerFd, writerFd, config);
            } else {
                LogUtil.e(TAG, "createCarAudioPipeline fail " + pipe);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "createCarAudioPipeline error", e);
        }
        return null;
    }

    public String getChannelId() {
        return mChannelId;
    }
}
