// Stand-in for Huawei AppGallery Connect core (com.huawei.agconnect:agconnect-core, served only by
// Huawei's own repository): the process-wide instance made by initialize.
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectInstance {
    private static volatile AGConnectInstance instance;

    private final Context context;

    private AGConnectInstance(Context context) {
        this.context = context;
    }

    public static AGConnectInstance getInstance() {
        return instance;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new AGConnectInstance(context == null ? null : context.getApplicationContext());
        }
    }

    public Context getContext() {
        return context;
    }
}
