// Stand-in for the NetEase one-tap carrier login SDK (com.netease.nis.quicklogin), which no public registry
// serves. No carrier gateway is reachable here: the network reports no carrier, prefetch and one-pass fail, so the
// app falls back to verification-code login.
package com.netease.nis.quicklogin.listener;

import android.widget.Button;
import android.widget.TextView;

public abstract class LoginListener {
    /** Return true when the app shows its own hint for an unchecked privacy box. */
    public boolean onDisagreePrivacy(TextView privacyTv, Button btnLogin) {
        return false;
    }
}
