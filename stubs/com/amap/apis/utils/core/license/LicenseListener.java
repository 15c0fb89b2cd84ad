// Stand-in for com.amap.apis.utils.core.license.LicenseListener of the AMap navigation SDK
// (licence check callback; not served by Maven Central).
package com.amap.apis.utils.core.license;

public interface LicenseListener {
    void onLicenseAuthResult(int errorCode, String errorInfo);
}
