// Stand-in for the nearby service of the phone maker's car-link SDK, which no registry serves: the Service that hands the car-link host this app's
// nearby binder.
package com.vivo.car.networking.sdk.nearby;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NearbyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new NearbyManagerStub(this);
    }
}
