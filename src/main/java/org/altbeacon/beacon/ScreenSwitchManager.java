/*
 * Holds a persisted flag saying background running works, plus the time it was last set to true,
 * and registers the ScreenReceiver that sets it. The singleton loads both values from preferences
 * once, when it is created. setBackgroundEnabled writes the flag, and when true a fresh timestamp,
 * to both preferences and memory. isBackgroundEnabled reports the flag only for 12 days after that
 * timestamp. ScreenReceiver reads the flag on screen off and sets it after a full check chain.
 */
package org.altbeacon.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import cn.valsaro.tools.manager.ISharedPreferences;
import cn.valsaro.tools.manager.SPManager;

import com.valsaro.logger.NBlog;

public class ScreenSwitchManager {
    private static final String TAG = "ScreenSwitchManager";
    /**
     * A main-looper handler, so ScreenReceiver's delayed checks run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver mReceiver = null;
    private boolean mIsBackgroundEnabled = false;
    private long mBackgroundEnabledTimestamp = 0;
    private ISharedPreferences mPreferenceUtils;

    public static final String KEY_HUAWEI_BACKGROUND_ENABLED = "KEY_HUAWEI_BACKGROUND_ENABLED";
    public static final String KEY_HUAWEI_BACKGROUND_ENABLED_SET_TIMESTAMP = "KEY_HUAWEI_BACKGROUND_ENABLED_SET_TIMESTAMP";
    public static final String PREFERENCE_SCREEN_SWITCH_MANAGER = "PREFERENCE_SCREEN_SWITCH_MANAGER";

    public static ScreenSwitchManager instance;

    public static ScreenSwitchManager instance() {
        if (instance == null) {
            synchronized (ScreenSwitchManager.class) {
                if (instance == null) {
                    instance = new ScreenSwitchManager();
                }
            }
        }
        return instance;
    }

    public ISharedPreferences getPreferenceUtils() {
        return mPreferenceUtils;
    }

    private ScreenSwitchManager() {
        mPreferenceUtils = SPManager.INSTANCE.getPreference(PREFERENCE_SCREEN_SWITCH_MANAGER, false);
        mIsBackgroundEnabled = mPreferenceUtils.get(KEY_HUAWEI_BACKGROUND_ENABLED, false);
        mBackgroundEnabledTimestamp = mPreferenceUtils.get(KEY_HUAWEI_BACKGROUND_ENABLED_SET_TIMESTAMP, 0L);

    }

    /**
     * Only one receiver is registered per manager; later calls return at once.
     */
    public void receviceBroadcast(Context context) {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new ScreenReceiver(mHandler);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(mReceiver, intentFilter);
        NBlog.i(TAG, "receviceBroadcast: ");
    }

    /**
     * 12天后就不响应了
     */
    public boolean isBackgroundEnabled() {
        if (!mIsBackgroundEnabled) {
            return false;
        }
        // 12 days is 1,036,800,000 ms. A flag set 13 days ago reads false here, while the stored
        // value stays true until it is set again.
        long interval = 1000L * 60 * 60 * 24 * 12; //12d
        long now = System.currentTimeMillis();
        if (now - mBackgroundEnabledTimestamp > interval) {
            return false;
        }
        return mIsBackgroundEnabled;
    }

    /**
     * Setting false leaves the old timestamp; only true refreshes it, which restarts the 12-day
     * window.
     */
    public void setBackgroundEnabled(boolean isBackgroundEnabled) {
        mPreferenceUtils.put(KEY_HUAWEI_BACKGROUND_ENABLED, isBackgroundEnabled);
        mIsBackgroundEnabled = isBackgroundEnabled;
        if (isBackgroundEnabled) {
            setBackgroundEnabledTimestamp();
        }
    }

    private void setBackgroundEnabledTimestamp() {
        mBackgroundEnabledTimestamp = System.currentTimeMillis();
        mPreferenceUtils.put(KEY_HUAWEI_BACKGROUND_ENABLED_SET_TIMESTAMP, mBackgroundEnabledTimestamp);
    }

    private long getBackgroundEnabledTimestamp() {
        return mBackgroundEnabledTimestamp;
    }
}
