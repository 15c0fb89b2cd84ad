/*
 * Tracks screen on and off broadcasts to judge whether this code keeps running while the screen is
 * off. On screen off it starts a chain of delayed runs on the given handler, one every 5000 ms;
 * the fifth run marks background running enabled in ScreenSwitchManager. On screen on it cancels
 * the chain and compares the number of runs with how long the screen was off, setting
 * isBackgroundActiveDisabled when too few runs happened. It also reports each screen change to
 * NBBeaconService.
 */
package org.altbeacon.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.valsaro.device.motor.beacon.ble.NBBeaconService;
import cn.valsaro.tools.manager.ISharedPreferences;
import cn.valsaro.tools.manager.SPManager;

import com.valsaro.logger.NBlog;

public class ScreenReceiver extends BroadcastReceiver implements Runnable {
    private static final String TAG = "ScreenReceiver";
    private static final String SHARE_PREFERENCE_SCREEN_RECEIVER = "SHARE_PREFERENCE_SCREEN_RECEIVER";
    private static final String KEY_BACKGROUND_DISABLED_REMIND_TIMESTAMP = "KEY_BACKGROUND_DISABLED_REMIND_TIMESTAMP";
    private static final String BACKGROUND_ACTIVE_DISABLED = "BACKGROUND_ACTIVE_DISABLED";
    private static final String BACKGROUND_ACTIVE_ENABLED = "BACKGROUND_ACTIVE_ENABLED";
    private static final String BACKGROUND_ACTIVE_UNDETERMINED = "BACKGROUND_ACTIVE_UNDETERMINED";

    /**
     * Static, so it is shared by all receivers; only a screen-on classification changes it.
     */
    private static boolean isBackgroundActiveDisabled = false;
    private static long lastOnTimestamp = 0;
    private static long lastOffTimestamp = 0;
    public static boolean wasScreenOn = true;

    /**
     * Counts runs since the last screen off; reaching checkCount ends the chain.
     */
    int index = 0;
    long interval = 5000L;
    int checkCount = 5;

    Handler mHandler;

    public static boolean isIsBackgroundActiveDisabled() {
        return isBackgroundActiveDisabled;
    }

    /**
     * Returns true at most once per 30 days (2,592,000,000 ms) and records the current time
     * whenever it does. With no stored time it starts from 0, so the first call returns true.
     */
    public static boolean shouldRemindUser() {
        ISharedPreferences preferenceUtils = SPManager.INSTANCE.getPreference(SHARE_PREFERENCE_SCREEN_RECEIVER);
        long lastRemindTimestamp;
        if (preferenceUtils.containsKey(KEY_BACKGROUND_DISABLED_REMIND_TIMESTAMP)) {
            lastRemindTimestamp = preferenceUtils.get(KEY_BACKGROUND_DISABLED_REMIND_TIMESTAMP, 0L);
        } else {
            lastRemindTimestamp = 0;
        }
        long now = System.currentTimeMillis();
        if (now - lastRemindTimestamp < 1000L * 60 * 60 * 24 * 30) {
            return false;
        }
        preferenceUtils.put(KEY_BACKGROUND_DISABLED_REMIND_TIMESTAMP, now);
        return true;
    }

    public ScreenReceiver(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            lastOffTimestamp = System.currentTimeMillis();
            wasScreenOn = false;
            NBlog.i(TAG, "onReceive: ACTION_SCREEN_OFF, isBgdEnabled: "+ ScreenSwitchManager.instance().isBackgroundEnabled());
            // Reset on each screen-off; the chain only starts if background running is not already
            // marked enabled, otherwise it counts as complete.
            index = 0;
            if (!ScreenSwitchManager.instance().isBackgroundEnabled()) {
                mHandler.postDelayed(this, interval);
            } else {
                index = checkCount;
            }
            NBBeaconService.setScreenOn(false);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            lastOnTimestamp = System.currentTimeMillis();
            // Judged from index and the timestamps before the next screen off resets them.
            String status = checkBackgroundActiveStatus();
            // An undetermined result leaves the earlier value unchanged.
            if (status.equals(BACKGROUND_ACTIVE_DISABLED)) {
                isBackgroundActiveDisabled = true;
            } else if (status.equals(BACKGROUND_ACTIVE_ENABLED)) {
                isBackgroundActiveDisabled = false;
            }
            wasScreenOn = true;
            // Stops any pending run, so index keeps the count reached while the screen was off.
            mHandler.removeCallbacks(this);
            NBBeaconService.setScreenOn(true);
        }
    }

    String checkBackgroundActiveStatus() {
        // A completed chain means enabled, whatever the duration.
        if (index >= checkCount) {
            return BACKGROUND_ACTIVE_ENABLED;
        }
        // Needs both a screen off and a screen on seen since the class was loaded.
        if (lastOnTimestamp == 0 || lastOffTimestamp == 0) {
            return BACKGROUND_ACTIVE_UNDETERMINED;
        }
        // Allows three intervals of slack. With index 2 and the screen off for 40000 ms, 5 × 5000
        // = 25000 is below 40000, giving DISABLED; off for 20000 ms gives UNDETERMINED.
        if ((index + 3) * interval < lastOnTimestamp - lastOffTimestamp) {
            return BACKGROUND_ACTIVE_DISABLED;
        } else {
            return BACKGROUND_ACTIVE_UNDETERMINED;
        }
    }

    @Override
    public void run() {
        NBlog.i(TAG, "run: " + index+", screenOn: "+wasScreenOn);
        index++;
        // Runs fire 5, 10, 15, 20 and 25 s after screen off. The fifth leaves index at 5 and marks
        // background enabled, which also restarts its 12-day expiry.
        if (index < checkCount) {
            mHandler.postDelayed(this, interval);
        } else {
            ScreenSwitchManager.instance().setBackgroundEnabled(true);
        }
    }
}
