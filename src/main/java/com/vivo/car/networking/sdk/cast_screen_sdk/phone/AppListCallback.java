/*
 * Declares the single callback that receives an app-name list together with one of three list
 * types.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk.phone;

import java.util.List;

public interface AppListCallback {

    public static final int TYPE_RECOMMEND = 0;
    public static final int TYPE_EXPERIENCE = 1;
    public static final int TYPE_ALL = 2;

    public void onAppListChange(List<String> applist, int type);

}
