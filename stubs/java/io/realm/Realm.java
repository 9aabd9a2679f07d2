/*
 * Stand-in for Realm (io.realm.Realm): the served library needs its Android-only native library
 * and the Realm Gradle plugin. This keeps only Realm.init(Context), which remembers the
 * application context whose files dir holds the database files (see RealmConfiguration).
 */
package io.realm;

import android.content.Context;

public final class Realm {

    private static Context applicationContext;

    private Realm() {
    }

    /**
     * Each call here replaces the stored context, while Realm itself keeps the first call's and
     * ignores later ones.
     */
    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
