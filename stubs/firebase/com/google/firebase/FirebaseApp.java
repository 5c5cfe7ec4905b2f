// Stands in for Firebase's app initialisation: keeps the application Context for the instance id.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static Context applicationContext;

    private FirebaseApp() {
    }

    public static void initializeApp(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The Context given to initializeApp; throws if it was never called. */
    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return applicationContext;
    }
}
