/*
 * Describes a client app by name, package, company id and feature value, all fixed at
 * construction, while the process id and SDK version stay mutable so they can be filled in after
 * creation. toString prints every field, and it is the only place the feature value is read.
 */
package com.oplus.ocs.carlink.model;

public class AppInfo {

    private final int companyId;
    private final String name;
    private final String packageName;
    /**
     * Stays zero until setPid is called.
     */
    private int pid;
    /**
     * The value reported when setSdkVersion is never called.
     */
    private int sdkVersion = 10408;
    private final int feature;

    public AppInfo(String name, String packageName, int companyId, int feature) {
        this.name = name;
        this.packageName = packageName;
        this.companyId = companyId;
        this.feature = feature;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPid() {
        return pid;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        return "AppInfo{"
                + "name='" + name + '\''
                + ", packageName='" + packageName + '\''
                + ", pid=" + pid
                + ", sdkVersion=" + sdkVersion
                + ", feature=" + feature
                + ", companyId=" + companyId
                + '}';
    }
}
