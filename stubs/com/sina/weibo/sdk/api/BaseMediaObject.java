// Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which no public registry serves. A share is handed to
// the Weibo app's share screen when the package manager holds the app; its result comes back through doResultIntent.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
}
