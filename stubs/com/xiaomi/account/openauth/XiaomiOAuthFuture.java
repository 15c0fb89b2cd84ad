// Stand-in for the Xiaomi account OAuth SDK (com.xiaomi.account.openauth), which no public registry serves.
// No Xiaomi account service is on the device: every future fails with XMAuthericationException, so no sign-in passes.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public interface XiaomiOAuthFuture<V> {
    V getResult() throws OperationCanceledException, IOException, XMAuthericationException;
}
