/*
 * Implements every TrackListener callback as an empty method, so a subclass overrides only the
 * events it cares about.
 */
package com.valsaro.track;

import cn.valsaro.library.map.location.NBLocation;

public class SimpleTrackListener implements TrackListener {

    @Override
    public void onTrackStart() {

    }

    @Override
    public void onTrackPause() {

    }

    @Override
    public void onTrackStop() {

    }

    @Override
    public void onDurationChanged(int duration) {

    }

    @Override
    public void onMaxSpeedChanged(float maxSpeed) {

    }

    @Override
    public void onLocationChanged(NBLocation location) {

    }

    @Override
    public void onDistanceChange(float distance) {

    }
}
