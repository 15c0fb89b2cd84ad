// Stand-in for a parcelable bean of the phone maker's car-link SDK, which no registry serves, which the app only passes on: its values travel as a Bundle.
package com.vivo.car.networking.sdk.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.car.networking.sdk.nearby.api.account.AbsAccountManager;

public class OwnerVerificationArgs implements Parcelable, AbsAccountManager.VerifyArgs {
    private final Bundle values;

    public OwnerVerificationArgs(Bundle values) {
        this.values = values;
    }

    @Override
    public String getImgUrl() {
        return values.getString("imgUrl");
    }

    @Override
    public String getModelName() {
        return values.getString("modelName");
    }

    @Override
    public String getCarTypeCode() {
        return values.getString("carTypeCode");
    }

    @Override
    public String getCarStyleDetail() {
        return values.getString("carStyleDetail");
    }

    @Override
    public String getAccessToken() {
        return values.getString("accessToken");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }

    public static final Creator<OwnerVerificationArgs> CREATOR = new Creator<OwnerVerificationArgs>() {
        @Override
        public OwnerVerificationArgs createFromParcel(Parcel in) {
            return new OwnerVerificationArgs(in.readBundle(OwnerVerificationArgs.class.getClassLoader()));
        }

        @Override
        public OwnerVerificationArgs[] newArray(int size) {
            return new OwnerVerificationArgs[size];
        }
    };
}
