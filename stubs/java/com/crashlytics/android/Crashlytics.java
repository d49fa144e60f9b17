// Stand-in for Fabric Crashlytics (not served by any registry here): keeps the user fields set, in public statics tests can read; sends nothing.
package com.crashlytics.android;

public final class Crashlytics {
    public static volatile String userIdentifier;
    public static volatile String userEmail;
    public static volatile String userName;

    private Crashlytics() {
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    public static void setUserName(String name) {
        userName = name;
    }
}
