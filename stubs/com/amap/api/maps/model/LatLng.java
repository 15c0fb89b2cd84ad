// Stand-in for com.amap.api.maps.model.LatLng of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public final class LatLng implements android.os.Parcelable {
    public final double latitude;
    public final double longitude;
    protected LatLng() {
        this.latitude = 0;
        this.longitude = 0;
    }
    public LatLng(double p0, double p1) {
        this.latitude = p0;
        this.longitude = p1;
    }
    public LatLng(double p0, double p1, boolean p2) {
        this.latitude = p2 ? Math.max(-90.0, Math.min(90.0, p0)) : p0;
        this.longitude = p2 ? ((p1 + 180.0) % 360.0 + 360.0) % 360.0 - 180.0 : p1;
    }
    @Override
    public boolean equals(java.lang.Object o) {
        if (!(o instanceof LatLng)) return false;
        LatLng l = (LatLng) o;
        return Double.compare(latitude, l.latitude) == 0 && Double.compare(longitude, l.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(latitude, longitude);
    }

    @Override
    public java.lang.String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
    public static final android.os.Parcelable.Creator<LatLng> CREATOR = new android.os.Parcelable.Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(android.os.Parcel in) {
            return new LatLng(in.readDouble(), in.readDouble());
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }
}
