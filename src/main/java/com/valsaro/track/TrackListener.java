/*
 * Receives tracking events. TrackClient forwards each event to every registered listener, and on
 * registration it immediately sends distance and top speed when the service is bound.
 */
package com.valsaro.track;

import cn.valsaro.library.map.location.NBLocation;

public interface TrackListener {

    void onTrackStart();

    void onTrackPause();

    void onTrackStop();

    void onDurationChanged(int duration);

    void onMaxSpeedChanged(float maxSpeed);

    void onLocationChanged(NBLocation location);

    void onDistanceChange(float distance);
}
