package cn.valsaro.lib.passport.account;

import android.text.TextUtils;

import cn.valsaro.lib.network.core.ServerRegion;

import java.util.Locale;

/**
 * Passport相关服务器地址枚举
 */
public enum PassportServerRegion implements ServerRegion {
    BJ, SG, FRA, ORE, MOS;

    /**
     * The manifest's passport test server (read by AccountApplication): when set, the test host of
     * every region.
     */
    public static String testServerAddress;

    @Override
    public String getTestUrl() {
        if (!TextUtils.isEmpty(testServerAddress)) {
            return testServerAddress;
        }
        return String.format("https://api-passport-test%s.vendor.example", getName());
    }

    @Override
    public String getFormalUrl() {
        return String.format("https://api-passport-%s.vendor.example", getName());
    }

    @Override
    public String getName() {
        // Locale.ENGLISH keeps the lowercase names fixed whatever the device locale, so the hosts
        // and the name matches in PassportHttpClient stay stable.
        return name().toLowerCase(Locale.ENGLISH);
    }

    public static PassportServerRegion findByName(String region) {
        if (!TextUtils.isEmpty(region)) {
            PassportServerRegion targetRegion = null;
            try {
                // valueOf throws for a name that has no constant. The exception is caught, and
                // "xyz" yields null instead.
                targetRegion = PassportServerRegion.valueOf(region.toUpperCase());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return targetRegion;
        }
        return null;
    }
}
