// Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which no public registry serves. No Weibo app is on
// the device: the API reports it missing, a share is not delivered and its result comes back as an error.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String title;
    public String text;
}
