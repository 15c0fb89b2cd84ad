// Stand-in for the Bugsnag crash-reporting service (com.bugsnag:bugsnag-android).
package com.bugsnag.android;

public interface OnErrorCallback {
    boolean onError(Event event);
}
