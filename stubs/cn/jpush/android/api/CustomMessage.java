// Stand-in for JPush's custom message (cn.jpush.android:jpush, served only by JPush's own
// repository): the fields the SDK fills in for an in-app message.
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;
}
