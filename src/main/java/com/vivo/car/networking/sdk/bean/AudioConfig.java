/*
 * Bundles four audio parameters (sample rate, channel mask, encoding and an audio type code) into
 * one value that can cross Binder as a Parcelable or travel as JSON through Gson. writeToParcel
 * and the Parcel constructor must keep the same field order, and toJson and fromJson rely on
 * Gson's reflection over the same four fields. equals and hashCode both use all four fields, so
 * two configs with equal values behave as one key. The fluent setters return this so presets such
 * as createOutAudioConfig can be chained.
 */
package com.vivo.car.networking.sdk.bean;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.Objects;

/**
 * 音频参数
 */
public class AudioConfig implements Parcelable {
    public static final String TAG = "AudioConfig";


    /**
     * Codes stored in audioType; getAudioTypeName maps each to a readable label.
     */
    public static final int ECP_AUDIO_TYPE_DEFAULT = 0;
    public static final int ECP_AUDIO_TYPE_TTS = 1;
    public static final int ECP_AUDIO_TYPE_TELEPHONE = 2;
    public static final int ECP_AUDIO_TYPE_DEDICATED_TTS = 3;
    public static final int ECP_AUDIO_TYPE_NATIVATION = 4;


    /**
     * Rebuilds an instance from a Parcel through the protected constructor.
     */
    public static final Creator<AudioConfig> CREATOR = new Creator<AudioConfig>() {
        @Override
        public AudioConfig createFromParcel(Parcel in) {
            return new AudioConfig(in);
        }

        @Override
        public AudioConfig[] newArray(int size) {
            return new AudioConfig[size];
        }
    };

    /**
     * 采样率
     */
    private int sampleRateInHz = 48000;
    /**
     * 音频通道
     */
    private int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    /**
     * 音频格式
     */
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * 音频类型
     */
    private int audioType = ECP_AUDIO_TYPE_DEFAULT;


    public AudioConfig() {
    }

    /**
     * Reads the ints in exactly the order writeToParcel writes them; reordering either side would
     * silently swap fields, for example rate and channel.
     */
    protected AudioConfig(Parcel in) {

        sampleRateInHz = in.readInt();

        channelConfig = in.readInt();

        audioFormat = in.readInt();

        audioType = in.readInt();

    }

    /**
     * Same stereo 16-bit output as the field defaults but with an 8000 Hz sample rate; audioType
     * stays at the default code.
     */
    public static AudioConfig createOutAudioConfig() {
        AudioConfig configImpl = new AudioConfig();
        configImpl.setChannelConfig(AudioFormat.CHANNEL_OUT_STEREO)
                .setAudioFormat(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRateInHz(8000);

        return configImpl;
    }

    public AudioConfig(int sampleRateInHz, int channelConfig, int audioFormat, int audioType) {
        this.sampleRateInHz = sampleRateInHz;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.audioType = audioType;
    }

    /**
     * Codes outside the five constants, such as 7, fall through to "unknow".
     */
    public String getAudioTypeName() {
        switch (audioType) {
            case ECP_AUDIO_TYPE_DEFAULT:
                return "default_audio";
            case ECP_AUDIO_TYPE_TTS:
                return "tts";
            case ECP_AUDIO_TYPE_TELEPHONE:
                return "telephone";
            case ECP_AUDIO_TYPE_DEDICATED_TTS:
                return "dedicated_tts";
            case ECP_AUDIO_TYPE_NATIVATION:
                return "navigation";
        }
        return "unknow";
    }

    public int getSampleRateInHz() {
        return sampleRateInHz;
    }

    public AudioConfig setSampleRateInHz(int sampleRateInHz) {
        this.sampleRateInHz = sampleRateInHz;
        return this;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public AudioConfig setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
        return this;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public AudioConfig setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
        return this;
    }

    public int getAudioType() {
        return audioType;
    }

    public AudioConfig setAudioType(int audioType) {
        this.audioType = audioType;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sampleRateInHz);
        dest.writeInt(channelConfig);
        dest.writeInt(audioFormat);
        dest.writeInt(audioType);
    }


    /**
     * Overrides Object.equals and compares the same four fields hashCode hashes, keeping the two
     * consistent; the instanceof test lets a subclass instance compare equal.
     */
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (!(obj instanceof AudioConfig)) {
            return false;
        }
        AudioConfig config = (AudioConfig) obj;
        return sampleRateInHz == config.sampleRateInHz
                && channelConfig == config.channelConfig
                && audioFormat == config.audioFormat
                && audioType == config.audioType;
    }

    /**
     * @return 返回当前模式的AudioRecord最小buf size
     */
    public int getMinBufferSize() {
        // Delegates to AudioRecord.getMinBufferSize, which returns a negative error code instead
        // of a size when the platform rejects the rate, channel and format combination.
        return AudioRecord.getMinBufferSize(getSampleRateInHz(), getChannelConfig(), getAudioFormat());
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares.
        return Objects.hash(sampleRateInHz, channelConfig, audioFormat, audioType);
    }

    public String toJson() {
        // 创建Gson对象实例
        Gson gson = new Gson();
        // 调用gson对象的toJson()方法，并且将当前类的实例对象作为参数传入，返回Json字符串
        String json = gson.toJson(this);
        return json;
    }

    public static AudioConfig fromJson(String json) {
        try {
            // Any parse failure returns null; because the class has a no-arg constructor, keys
            // missing from the JSON keep their defaults, so an object naming only audioType still
            // gets 48000 Hz.
            return new Gson().fromJson(json, AudioConfig.class);
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AudioConfig{");
        sb.append(", sampleRateInHz=").append(sampleRateInHz);
        sb.append(", channelConfig=").append(channelConfig);
        sb.append(", audioFormat=").append(audioFormat);
        sb.append(", audioType=").append(audioType);
        sb.append('}');
        sb.append(" ");
        // The readable type label is appended after the closing brace.
        sb.append(getAudioTypeName());
        return sb.toString();
    }
}
