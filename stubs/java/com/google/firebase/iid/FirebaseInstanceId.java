// Stand-in for Firebase's FirebaseInstanceId (firebase-iid needs androidx and a FirebaseApp, which this support-28 app cannot host): there is no token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
