// Stand-in for a parcelable bean of the phone maker's car-link SDK (which no registry serves); the
// app only passes it on, its values kept in a Bundle.
package com.vivo.car.networking.sdk.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class LyricsDisplayBean implements Parcelable {
    private final Bundle values;

    public LyricsDisplayBean(Bundle values) {
        this.values = values;
    }

    public Bundle getValues() {
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }

    public static final Creator<LyricsDisplayBean> CREATOR = new Creator<LyricsDisplayBean>() {
        @Override
        public LyricsDisplayBean createFromParcel(Parcel in) {
            return new LyricsDisplayBean(in.readBundle(LyricsDisplayBean.class.getClassLoader()));
        }

        @Override
        public LyricsDisplayBean[] newArray(int size) {
            return new LyricsDisplayBean[size];
        }
    };
}
