// Stand-in for the Bluetooth key of the phone maker's car-link SDK, which no registry serves: a car's key as the app and the service exchange it, kept
// in a Bundle.
package com.oplus.ocs.carlink;

import android.bluetooth.le.ScanFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BluetoothKey {
    private final Bundle bundle;

    private BluetoothKey(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getKeyParams() {
        return new Bundle(bundle);
    }

    public String getCompanyId() {
        return bundle.getString("companyId");
    }

    public String getCarId() {
        return bundle.getString("carId");
    }

    public String getAddress() {
        return bundle.getString("address");
    }

    public int getUnlockMode() {
        return bundle.getInt("unlockMode", -1);
    }

    public static class Builder {
        private final Bundle bundle;

        public Builder() {
            this(new Bundle());
        }

        public Builder(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
        }

        public Builder setCompanyId(String companyId) {
            bundle.putString("companyId", companyId);
            return this;
        }

        public Builder setCarId(String carId) {
            bundle.putString("carId", carId);
            return this;
        }

        public Builder setAddress(String address) {
            bundle.putString("address", address);
            return this;
        }

        public Builder setCarName(String carName) {
            bundle.putString("carName", carName);
            return this;
        }

        public Builder setCarImageUrl(String url) {
            bundle.putString("carImageUrl", url);
            return this;
        }

        public Builder setBindKeyTime(long time) {
            bundle.putLong("bindKeyTime", time);
            return this;
        }

        public Builder setScanFilterList(List<ScanFilter> filters) {
            bundle.putParcelableArrayList("scanFilterList", new ArrayList<>(filters));
            return this;
        }

        public BluetoothKey build() {
            return new BluetoothKey(bundle);
        }
    }
}
