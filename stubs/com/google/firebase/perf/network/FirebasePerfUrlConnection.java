// Stand-in for firebase-perf's FirebasePerfUrlConnection (the library does not resolve here).
// Pass-through: returns the connection it is given, without performance tracing.
// Only the member the app calls (FCMNotification, RestAPI) is here.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
