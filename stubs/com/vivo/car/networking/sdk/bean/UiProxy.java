// Stand-in for an interface of the phone maker's car-link SDK, which no registry serves: the voice text window as the SDK's managers use it.
package com.vivo.car.networking.sdk.bean;

import android.app.PendingIntent;
import android.widget.RemoteViews;

public interface UiProxy {
    void showUserVoiceText(String voice);

    void updateLastUserVoiceText(String voice);

    void showResultVoiceText(String voice);

    void showResultVoiceText(RemoteViews remoteViews, PendingIntent pendingIntent);

    void dismissVoiceDialog();
}
