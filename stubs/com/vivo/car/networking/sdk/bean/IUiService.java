// Stand-in for an AIDL interface of the phone maker's car-link SDK, which no registry serves: the car-link host's voice text window. Local calls only.
package com.vivo.car.networking.sdk.bean;

import android.app.PendingIntent;
import android.widget.RemoteViews;

public interface IUiService extends android.os.IInterface {
    void showVoiceText(String voice, RemoteViews remoteViews, PendingIntent pendingIntent, boolean user,
            boolean update) throws android.os.RemoteException;

    void dismissVoiceText() throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IUiService {
        private static final String DESCRIPTOR = "com.vivo.car.networking.sdk.bean.IUiService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IUiService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IUiService ? (IUiService) iin : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
