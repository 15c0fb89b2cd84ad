// Stand-in for the Bugsnag crash-reporting service (com.bugsnag:bugsnag-android): one error and
// the user it happened to.
package com.bugsnag.android;

public class Event {
    private final Throwable originalError;
    private String userId;
    private String userEmail;
    private String userName;

    Event(Throwable originalError) {
        this.originalError = originalError;
    }

    public Throwable getOriginalError() {
        return originalError;
    }

    public void setUser(String id, String email, String name) {
        userId = id;
        userEmail = email;
        userName = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }
}
