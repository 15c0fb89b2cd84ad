// Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which no public registry serves. No Weibo app is on
// the device: the API reports it missing, a share is not delivered and its result comes back as an error.
package com.sina.weibo.sdk;

import com.sina.weibo.sdk.openapi.WBAPIFactory;

/** The SDK's init check: throws until an app has been registered. */
public class a_2 {
    public static void b() {
        if (!WBAPIFactory.isRegistered()) {
            throw new IllegalStateException("Weibo SDK not initialized");
        }
    }
}
