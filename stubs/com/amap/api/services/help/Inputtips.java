// Stand-in for com.amap.api.services.help.Inputtips of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.help;

public final class Inputtips {
    private com.amap.api.services.help.InputtipsQuery query;
    private com.amap.api.services.help.Inputtips.InputtipsListener inputtipsListener;
    protected Inputtips() {
    }
    private android.content.Context context;
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    public Inputtips(android.content.Context p0, com.amap.api.services.help.Inputtips.InputtipsListener p1) {
        this.context = p0.getApplicationContext();
        this.inputtipsListener = p1;
    }
    public Inputtips(android.content.Context p0, com.amap.api.services.help.InputtipsQuery p1) {
        this.context = p0.getApplicationContext();
        this.query = p1;
    }
    public com.amap.api.services.help.InputtipsQuery getQuery() { return query; }
    public void setQuery(com.amap.api.services.help.InputtipsQuery p0) { this.query = p0; }
    public void setInputtipsListener(com.amap.api.services.help.Inputtips.InputtipsListener p0) { this.inputtipsListener = p0; }
    public void requestInputtipsAsyn() {
        final com.amap.api.services.help.InputtipsQuery q = query;
        new Thread(() -> {
            java.util.List<com.amap.api.services.help.Tip> tips = new java.util.ArrayList<>();
            int code = 1000;
            try {
                java.util.List<android.location.Address> list = findByName(context, q.getKeyword(), 10);
                if (list != null) {
                    for (android.location.Address a : list) {
                        com.amap.api.services.help.Tip t = new com.amap.api.services.help.Tip();
                        t.setName(a.getFeatureName() != null ? a.getFeatureName() : q.getKeyword());
                        t.setAddress(a.getAddressLine(0));
                        t.setDistrict(a.getSubLocality());
                        t.setPoint(new com.amap.api.services.core.LatLonPoint(a.getLatitude(), a.getLongitude()));
                        tips.add(t);
                    }
                }
            } catch (java.io.IOException e) {
                code = 1804;
            }
            final int rCode = code;
            handler.post(() -> { if (inputtipsListener != null) inputtipsListener.onGetInputtips(tips, rCode); });
        }).start();
    }
    public static interface InputtipsListener {
        public void onGetInputtips(java.util.List<com.amap.api.services.help.Tip> p0, int p1);
    }
    static java.util.List<android.location.Address> findByName(android.content.Context context, String name, int max) throws java.io.IOException {
        android.location.Geocoder geocoder = new android.location.Geocoder(context);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            return geocoder.getFromLocationName(name, max);
        }
        final java.util.concurrent.CompletableFuture<java.util.List<android.location.Address>> found = new java.util.concurrent.CompletableFuture<>();
        geocoder.getFromLocationName(name, max, new android.location.Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(java.util.List<android.location.Address> addresses) {
                found.complete(addresses);
            }

            @Override
            public void onError(String message) {
                found.completeExceptionally(new java.io.IOException(message));
            }
        });
        try {
            return found.get(30, java.util.concurrent.TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
    }
}
