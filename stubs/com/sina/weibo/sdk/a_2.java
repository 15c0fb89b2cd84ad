// Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which no public registry serves. A share is handed to
// the Weibo app's share screen when the package manager holds the app; its result comes back through doResultIntent.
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
