// Stand-in for com.amap.api.services.help.Inputtips of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.help;

public final class Inputtips {
    private com.amap.api.services.help.InputtipsQuery query;
    private com.amap.api.services.help.Inputtips.InputtipsListener inputtipsListener;
    protected Inputtips() {
    }
    public Inputtips(android.content.Context p0, com.amap.api.services.help.Inputtips.InputtipsListener p1) {
    }
    public Inputtips(android.content.Context p0, com.amap.api.services.help.InputtipsQuery p1) {
    }
    public com.amap.api.services.help.InputtipsQuery getQuery() { return query; }
    public void setQuery(com.amap.api.services.help.InputtipsQuery p0) { this.query = p0; }
    public void setInputtipsListener(com.amap.api.services.help.Inputtips.InputtipsListener p0) { this.inputtipsListener = p0; }
    public void requestInputtipsAsyn() {  }
    public static interface InputtipsListener {
        public void onGetInputtips(java.util.List<com.amap.api.services.help.Tip> p0, int p1);
    }
}
