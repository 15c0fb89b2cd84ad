// Stand-in for the Xiaomi account OAuth SDK (com.xiaomi.account.openauth), which no public registry serves.
// No Xiaomi account service is on the device: every future fails with XMAuthericationException, so no sign-in passes.
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }

    public XMAuthericationException(Throwable cause) {
        super(cause);
    }
}
