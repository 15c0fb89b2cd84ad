/*
 * Process-wide singleton holding the state shared by the SDK's car-key path: registered callbacks,
 * the service connector, the remote key client and whether the SDK is initialised.
 * CarServiceProcessor reads the callbacks and writes keyClient, sdkInitialized and
 * serviceConnector, so these fields are the hand-off between the binder connection and the rest of
 * the SDK. Static helpers ask the CarLink content provider whether a feature is supported. Setup
 * runs as initConnector, which waits for CarLinkUnit's connection to succeed, then initSdk, which
 * creates a CarLinkServiceConnector and binds the service.
 */
package com.oplus.ocs.carlink.inner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.ocs.carlink.CarLink;
import com.oplus.ocs.carlink.CarLinkManager;
import com.oplus.ocs.carlink.CarLinkUnit;
import com.oplus.ocs.carlink.ICarLinkCallback;
import com.oplus.ocs.carlink.key.ICarKeyCallback;
import com.oplus.ocs.carlink.utils.CarLinkLog;
import com.oplus.ocs.carlink.utils.CarLinkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * CarLink inner manager.
 *
 */
public final class CarLinkInnerManager {
    // the carlink callback
    public volatile ICarLinkCallback carLinkCallback = null;
    /**
     * Live list shared with CarServiceProcessor; code that iterates it synchronises on the list
     * itself, as the processor does.
     */
    public final List<ICarKeyCallback> carKeyCallbacks = new ArrayList<>();
    // the  carlink connector
    CarLinkServiceConnector serviceConnector;
    /**
     * Guards singleton creation and the clearing of serviceConnector in
     * CarServiceProcessor.shutdown.
     */
    static Object instanceLock = new Object();
    /**
     * Set true when the service sends MSG_SDK_CONNECT and false on shutdown; initSdk returns early
     * while it is true.
     */
    public volatile boolean sdkInitialized = false;
    private static volatile CarLinkInnerManager instance;
    // the key client
    public volatile RemoteProcessor keyClient;

    private CarLinkInnerManager() {
        CarLinkLog.info(SdkInnerConstants.TAG_PREFIX + CarLinkInnerManager.class.getSimpleName(),
                "SDK_VERSION = " + SdkInnerConstants.SDK_VERSION);
    }

    /**
     * use Lazy Loading to instance
     *
     * @return the CarLinkInnerManager
     */
    public static CarLinkInnerManager getInstance() {
        // Double-checked locking; instance is volatile so a thread that skips the lock still sees
        // a fully built object.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new CarLinkInnerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Query CarLink whether the feature of the flag is supported.
     *
     * @return if the feature is support?
     */
    public static boolean isFeatureSupported(Context context, int flag) {
        if (!CarLinkManager.isPhoneOPPO()) {
            return false;
        }
        // Returns false without asking the provider when the phone check in CarLinkManager fails,
        // and also when the provider returns no bundle or the call throws.
        Uri uri = Uri.parse("content://com.heytap.opluscarlink.CarAppProvider/");
        Bundle sendBundle = new Bundle();
        sendBundle.putString("companyId", String.valueOf(CarLinkUtils.getCompanyId()));
        sendBundle.putInt("flag", flag);
        try {
            // The flag is sent twice, as the call argument and as "flag" in the extras, together
            // with the company id from CarLinkUtils.
            Bundle resultBundle = context.getContentResolver().call(uri, "isFeatureSupport", "flag", sendBundle);
            if (resultBundle != null) {
                return resultBundle.getBoolean(SdkInnerConstants.EXTRA_RESULT_CODE);
            }
        } catch (Exception e) {
            CarLinkLog.error(SdkInnerConstants.TAG_PREFIX + CarLinkInnerManager.class.getSimpleName(),
                    "error: " + e.getMessage());
        }
        return false;
    }

    public static boolean isFeatureSupportedForCompany(Context context, int flag, String companyId) {
        if (!CarLinkManager.isPhoneOPPO()) {
            return false;
        }
        // For the new car key feature all three packages must be installed before the provider is
        // asked; the wallet package name depends on whether the device runs Android Q or later.
        if (flag == SdkInnerConstants.FLAG_SUPPORT_NEW_CAR_KEY) {
            ArrayList<String> packageList = new ArrayList<>();
            packageList.add(SdkInnerConstants.PACKAGE_NAME_OPLUS_CAR_LINK);
            packageList.add(SdkInnerConstants.PACKAGE_NAME_OAF);
            packageList.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? SdkInnerConstants.PACKAGE_NAME_WALLET_CURRENT
                    : SdkInnerConstants.PACKAGE_NAME_WALLET_LESS_THAN_Q);
            for (int i = 0; i < packageList.size(); i++) {
                if (!isPackageInstalled(context, packageList.get(i))) {
                    return false;
                }
            }
        }
        Uri uri = Uri.parse("content://com.heytap.opluscarlink.CarAppProvider/");
        Bundle sendBundle = new Bundle();
        sendBundle.putString("companyId", companyId);
        sendBundle.putInt("feature", flag);
        Bundle resultBundle;
        try {
            // Unlike isFeatureSupported, the flag goes under "feature" with a null argument, and
            // the company id comes from the caller.
            resultBundle = context.getContentResolver().call(uri, "isFeatureSupport", null, sendBundle);
            if (resultBundle != null) {
                return resultBundle.getBoolean(SdkInnerConstants.EXTRA_RESULT_CODE);
            }
        } catch (Exception e) {
            CarLinkLog.error(SdkInnerConstants.TAG_PREFIX + CarLinkInnerManager.class.getSimpleName(),
                    "error: " + e.getMessage());
        }
        return false;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            // An uninstalled package shows up as NameNotFoundException, which is mapped to false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            CarLinkLog.debug(SdkInnerConstants.TAG_PREFIX + CarLinkInnerManager.class.getSimpleName(),
                    packageName + " not installed");
            return false;
        }
        return packageInfo != null;
    }

    @Deprecated
    public boolean initSdk(Context context) {
        CarLinkLog.debug(SdkInnerConstants.TAG_PREFIX + CarLinkInnerManager.class.getSimpleName(), "initSdk");
        if (context == null) {
            CarLinkLog.error(SdkInnerConstants.TAG_PREFIX + CarLinkInnerManager.class.getSimpleName(),
                    "Context value is null when called init sdk");
            return false;
        }
        // Already connected through MSG_SDK_CONNECT, so no second binding is made.
        if (sdkInitialized) {
            return true;
        }
        // CarServiceProcessor.shutdown clears this field, so the next call after a disconnect
        // builds a fresh connector.
        if (serviceConnector == null) {
            serviceConnector = new CarLinkServiceConnector();
        }
        serviceConnector.connect(context.getApplicationContext());
        // True only means a bind was requested; completion is signalled later by MSG_SDK_CONNECT.
        return true;
    }

    public List<ICarKeyCallback> getCarKeyCallbacks() {
        synchronized (carKeyCallbacks) {
            return carKeyCallbacks;
        }
    }

    /**
     * init the connector
     */
    public void initConnector() {
        if (CarLink.getApplicationContext() == null) {
            CarLinkLog.error(SdkInnerConstants.TAG_PREFIX + CarLinkInnerManager.class.getSimpleName(),
                    "CarLink.getApplicationContext() is null when called init sdk");
            return;
        }
        // Permit bits are reset before the listener is added, and initSdk runs only once
        // CarLinkUnit reports a successful connection.
        CarLinkUnit.getCarLinkClient(CarLink.getApplicationContext()).resetPermitBits();
        CarLinkUnit.getCarLinkClient(CarLink.getApplicationContext()).addOnConnectionSucceedListener(
                () -> {
                    CarLinkLog.debug(SdkInnerConstants.TAG_PREFIX + CarLinkInnerManager.class.getSimpleName(),
                            "onConnectionSucceed");
                    initSdk(CarLink.getApplicationContext());
                });
    }
}
