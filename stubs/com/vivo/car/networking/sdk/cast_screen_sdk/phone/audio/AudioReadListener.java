// Stand-in for a listener of the phone maker's car-link SDK, which no registry serves: audio read from the car's channel.
package com.vivo.car.networking.sdk.cast_screen_sdk.phone.audio;

import com.vivo.car.networking.sdk.bean.AudioConfig;

public interface AudioReadListener {
    void onReadStart(AudioConfig config);

    void onRead(byte[] buffer, AudioConfig config);

    void onReadEnd(AudioConfig config);
}
