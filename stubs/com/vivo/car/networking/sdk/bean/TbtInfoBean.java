// Stand-in for a parcelable bean of the phone maker's car-link SDK (which no registry serves); the
// app only passes it on, its values kept in a Bundle.
package com.vivo.car.networking.sdk.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TbtInfoBean implements Parcelable {
    private final Bundle values;

    public TbtInfoBean(Bundle values) {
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

    public static final Creator<TbtInfoBean> CREATOR = new Creator<TbtInfoBean>() {
        @Override
        public TbtInfoBean createFromParcel(Parcel in) {
            return new TbtInfoBean(in.readBundle(TbtInfoBean.class.getClassLoader()));
        }

        @Override
        public TbtInfoBean[] newArray(int size) {
            return new TbtInfoBean[size];
        }
    };
}
