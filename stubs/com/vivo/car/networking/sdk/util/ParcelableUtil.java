// Stand-in for a helper of the phone maker's car-link SDK, which no registry serves: a Parcelable to and from a Base64 string, through a Parcel.
package com.vivo.car.networking.sdk.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public final class ParcelableUtil {
    private ParcelableUtil() {
    }

    public static String parcelable2String(Parcelable parcelable) {
        if (parcelable == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            parcel.recycle();
        }
    }

    public static <T> T string2Parcelable(String value, Parcelable.Creator<T> creator) {
        if (value == null) {
            return null;
        }
        byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
