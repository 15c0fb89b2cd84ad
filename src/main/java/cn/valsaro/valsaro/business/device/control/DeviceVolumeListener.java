/*
 * Base device listener with a float volume setter, two boolean-plus-int mute setters, two boolean
 * mute setters and a boolean result callback.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceVolumeListener extends BaseDeviceListener {

    void setVolume(float volume);

    void setMutedWithIndexB(boolean enabled, int width);

    void setMutedWithIndex(boolean enabled, int width);

    void onResult(boolean enabled);

    void setMutedC(boolean enabled);

    void setMutedB(boolean enabled);
}
