// Stand-in for JPush's notification message (cn.jpush.android:jpush, served only by JPush's own
// repository): the fields the SDK fills in for a notification.
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
