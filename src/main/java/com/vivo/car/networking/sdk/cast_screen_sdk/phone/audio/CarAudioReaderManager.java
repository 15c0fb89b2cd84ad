/*
 * Keeps one AudioReader per combination of audio config, buffer size and channel id for car audio
 * pipelines, and all readers share the listener set beforehand. Creating a pipeline starts a
 * reader when none matches. Closing one stops and forgets it. The channel id comes from the
 * "key_channel_id" extra, or is null when extras are absent.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk.phone.audio;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.vivo.car.networking.sdk.bean.AudioConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CarAudioReaderManager {

    /**
     * Created lazily on first getInstance, using double-checked locking on the class.
     */
    private static CarAudioReaderManager mInstance;
    private final List<AudioReader> mReaders = new ArrayList<>();

    private AudioReadListener mAudioReadListener;

    /**
     * 单例
     */
    public static CarAudioReaderManager getInstance() {
        if (mInstance == null) {
            synchronized (CarAudioReaderManager.class) {
                if (mInstance == null) {
                    mInstance = new CarAudioReaderManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each reader captures the listener when it is created, so a later change reaches only readers
     * created afterwards.
     */
    public void setAudioReadListener(AudioReadListener mAudioReadListener) {
        this.mAudioReadListener = mAudioReadListener;
    }

    public void onCarAudioPipelineCreate(ParcelFileDescriptor fd, AudioConfig audioConfig, int audioBufferSize,
                                         Bundle extras) {
        String channelId = extras == null ? null : extras.getString("key_channel_id");
        synchronized (mReaders) {
            AudioReader audioReader = findReader(audioConfig, audioBufferSize, channelId);
            // A matching reader is reused even if its loop has ended, in which case the new fd is
            // not read.
            if (audioReader == null) {
                audioReader = new AudioReader(fd, audioConfig, audioBufferSize, mAudioReadListener, channelId);
                mReaders.add(audioReader);
            }
        }
    }

    public void onCarAudioPipelineClose(ParcelFileDescriptor fd, AudioConfig audioConfig, int audioBufferSize,
                                        Bundle extras) {
        String channelId = extras == null ? null : extras.getString("key_channel_id");
        synchronized (mReaders) {
            AudioReader audioReader = findReader(audioConfig, audioBufferSize, channelId);
            if (audioReader != null) {
                audioReader.stop();
                mReaders.remove(audioReader);
            }
        }
    }

    /**
     * Called only while the mReaders lock is held. Two null channel ids count as a match.
     */
    private AudioReader findReader(AudioConfig audioConfig, int bufferSize, String channelId) {
        for (AudioReader reader : mReaders) {
            if (Objects.equals(reader.getAudioConfig(), audioConfig)
                    && reader.getBufferSize() == bufferSize &&
                    TextUtils.equals(reader.getChannelId(), channelId)) {
                return reader;
            }
        }
        return null;
    }

}
