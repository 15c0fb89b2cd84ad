package com.oplus.ocs.carlink.inner;

import com.oplus.ocs.carlink.utils.CarLinkUtils;

/**
 * the sdk feature cache
 *
 *
 */
public final class SdkFeatureCache {
    /**
     * -1 means not yet read; isCarLinkVersionSupported loads the value lazily when it sees -1.
     */
    public static int appVersionCode = -1;
    /**
     * null means not yet queried. A Boolean is used so that a false answer is cached as well.
     */
    private static Boolean managementPlatformSupported;

    /**
     * Overwrites both cached values with fresh reads, whatever they held before.
     */
    public static void refreshCache() {
        appVersionCode = CarLinkUtils.getVersionCode(SdkInnerConstants.PACKAGE_NAME_OPLUS_CAR_LINK);
        managementPlatformSupported = CarLinkUtils.hasFeature(SdkInnerConstants.FLAG_SUPPORT_MANAGEMENT_PLATFORM);
    }

    /**
     * Is Carlink version support? The version code must be at least 130000.
     *
     * @return if the service is support?
     */
    public static boolean isCarLinkVersionSupported() {
        if (appVersionCode == -1) {
            appVersionCode = CarLinkUtils.getVersionCode(SdkInnerConstants.PACKAGE_NAME_OPLUS_CAR_LINK);
        }
        // Example: a version code of 129999 is unsupported and 130000 is supported.
        return appVersionCode >= 130000;
    }

    /**
     * Whether the management platform is supported
     *
     * @return the management platform support status.
     */
    public static boolean isManagementPlatformSupported() {
        if (managementPlatformSupported == null) {
            managementPlatformSupported = CarLinkUtils.hasFeature(SdkInnerConstants.FLAG_SUPPORT_MANAGEMENT_PLATFORM);
        }
        return managementPlatformSupported;
    }
}
