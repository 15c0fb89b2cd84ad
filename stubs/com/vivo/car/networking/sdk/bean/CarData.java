// Stand-in for a bean of the phone maker's car-link SDK, which no registry serves: values handed to the car-link host as a Bundle.
package com.vivo.car.networking.sdk.bean;

import android.os.Bundle;

public class CarData {
    private final Bundle values = new Bundle();

    public CarData put(String key, String value) {
        values.putString(key, value);
        return this;
    }

    public Bundle toBundle() {
        return new Bundle(values);
    }
}
