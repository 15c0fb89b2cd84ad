package cn.valsaro.device.motor.media;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener that the media session manager needs: with it enabled by the user,
 * getActiveSessions answers the players' sessions.
 */
public class NBMediaListenerService extends NotificationListenerService {
}
