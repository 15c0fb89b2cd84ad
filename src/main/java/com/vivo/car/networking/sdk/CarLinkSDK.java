/*
 * Holds the process-wide set of SDK collaborators (BLE detector, control, account, cast-screen and
 * launcher managers) and offers capability probes that read the installed networking package's
 * manifest metadata. The host registers managers through the init methods and reads them back
 * through the getters on the single instance. Each probe takes a Context, looks up PACKAGE_NAME
 * through PackageManager, and returns false or 0 when the package, its metadata or the key is
 * absent. isSurpportCarNetWorking and getCtrlSupportVersion first require that package to be a
 * system or updated system app, while getCastScreenSupportVersion instead checks that the launcher
 * package is installed.
 */
package com.vivo.car.networking.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vivo.car.networking.sdk.cast_screen_sdk.AbsCarLauncherManager;
import com.vivo.car.networking.sdk.cast_screen_sdk.AbsCastScreenManager;
import com.vivo.car.networking.sdk.nearby.api.account.AbsAccountManager;
import com.vivo.car.networking.sdk.nearby.api.ble.AbsBleDetector;
import com.vivo.car.networking.sdk.nearby.api.control.AbsControlManager;
import com.vivo.car.networking.sdk.util.LogUtil;

/**
 * CarLinkSDK
 */
public class CarLinkSDK {
    private static final String TAG = "CarLinkSDK";
    /**
     * Package whose system flags and manifest metadata every probe inspects.
     */
    private static final String PACKAGE_NAME = "com.vivo.car.networking";
    private static final String META_KEY = "car.support.display";
    /**
     * Package whose installed version code decides whether a non-negative cast version is
     * reported.
     */
    private static final String LAUNCHER_PACKAGE = "com.vivo.carlauncher";
    private static final String CAST_VERSION_META_KEY = "vivo.car.cast.version";
    private static final String CONTROL_VERSION_META_KEY = "vivo.car.control.version";

    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile CarLinkSDK mInstance;
    private AbsBleDetector mBleDetector;
    private AbsControlManager mControlManager;
    private AbsAccountManager mAccountManager;
    private AbsCastScreenManager mCastScreenManager;
    private AbsCarLauncherManager mAbsLauncherManager;

    private CarLinkSDK() {
        // private
    }

    public static CarLinkSDK getInstance() {
        // The first check avoids locking once the instance exists; the second, under the lock,
        // stops two racing threads from each creating one.
        if (mInstance == null) {
            synchronized (CarLinkSDK.class) {
                if (mInstance == null) {
                    mInstance = new CarLinkSDK();
                }
            }
        }
        return mInstance;
    }

    public final void initBleDetector(AbsBleDetector bleDetector) {
        // The first non-null detector wins; later calls, and null arguments, are ignored, so a
        // registered detector can never be replaced. The control and account init methods follow
        // the same rule.
        if (bleDetector != null && mBleDetector == null) {
            LogUtil.d(TAG, "initBleDetector");
            mBleDetector = bleDetector;
        }
    }

    public final void initControlManager(AbsControlManager controlManager) {
        if (controlManager != null && mControlManager == null) {
            LogUtil.d(TAG, "initControlManager");
            mControlManager = controlManager;
        }
    }

    public final void initAccountManager(AbsAccountManager accountManager) {
        if (accountManager != null && mAccountManager == null) {
            LogUtil.d(TAG, "initAccountManager");
            mAccountManager = accountManager;
        }
    }

    public final AbsBleDetector getBleDetector() {
        return mBleDetector;
    }

    public final AbsControlManager getControlManager() {
        return mControlManager;
    }

    public final AbsAccountManager getAccountManager() {
        return mAccountManager;
    }

    public final AbsCastScreenManager getCastScreenManager() {
        return mCastScreenManager;
    }

    public final void initCastScreenManager(AbsCastScreenManager mCastScreenManager) {
        // Unlike the first three init methods this overwrites unconditionally and accepts null, so
        // a later call can replace or clear the manager.
        this.mCastScreenManager = mCastScreenManager;
    }

    public final AbsCarLauncherManager getAbsLauncherManager() {
        return mAbsLauncherManager;
    }

    public final void initLauncherManager(AbsCarLauncherManager mAbsLauncherManager) {
        // Also overwrites unconditionally, null included.
        this.mAbsLauncherManager = mAbsLauncherManager;
    }

    /**
     * 是否支持车联网
     *
     * @param context
     * @return
     */
    public boolean isSurpportCarNetWorking(Context context) {
        // A non-system copy of the package is treated as unsupported before any metadata is read.
        if (!isCarSystem(context)) {
            LogUtil.d(TAG, "CarNetworking is not system app");
            return false;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(PACKAGE_NAME, PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // A missing key yields false.
                return applicationInfo.metaData.getBoolean(META_KEY, false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d(TAG, "package NameNotFoundException");
        }
        return false;
    }

    /**
     * 获取投屏版本支持情况
     *
     * @param context
     * @return 0:没有
     * 0< :藏显屏投屏
     * 0> : 方案投屏
     */
    public int getCastScreenSupportVersion(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(PACKAGE_NAME, PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // A missing key yields 0.
                int version = applicationInfo.metaData.getInt(CAST_VERSION_META_KEY, 0);
                // Negative versions are returned without consulting the launcher, so -1 comes back
                // as -1 even when no launcher is installed.
                if (version < 0) {
                    return version;
                }
                // For zero or positive versions the launcher must be present: getAppVersionCode
                // returns 0 when it is not installed, so a metadata value of 2 with no launcher
                // yields 0.
                long launcherVersionCode = getAppVersionCode(context, LAUNCHER_PACKAGE);
                if (launcherVersionCode == 0) {
                    return 0;
                }
                return version;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d(TAG, "package NameNotFoundException");
        }
        return 0;
    }

    /**
     * 获取快捷面板版本支持情况
     * @param context
     * @return
     */
    public int getCtrlSupportVersion(Context context) {
        // Same system-app gate as isSurpportCarNetWorking, reporting 0 instead of false.
        if (!isCarSystem(context)) {
            LogUtil.d(TAG, "CarNetworking is not system app");
            return 0;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(PACKAGE_NAME, PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return applicationInfo.metaData.getInt(CONTROL_VERSION_META_KEY, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d(TAG, "package NameNotFoundException");
        }
        return 0;
    }

    /**
     * 获取版本号
     *
     * @param context context
     * @param pkgName 包名
     * @return 版本号
     */
    private static long getAppVersionCode(Context context, String pkgName) {
        PackageManager manger = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = manger.getPackageInfo(pkgName, 0);
            int versionCode;
            // From Android P the long version code is used, which also carries any major version
            // in its upper 32 bits; older releases only expose the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            return versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        // Reached only when the package is not installed, so 0 means absent to the caller.
        return 0;
    }

    private static boolean isCarSystem(Context context) {
        if (context == null) {
            LogUtil.d(TAG, "context is null");
            return false;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(PACKAGE_NAME, 0);
            // A preinstalled app, or one updated over a preinstalled image, passes.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                LogUtil.d(TAG, "com.vivo.car.networking is system app");
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package counts as not a car system.
            LogUtil.e(TAG, "get application fail:", e);
        }
        return false;
    }
}
