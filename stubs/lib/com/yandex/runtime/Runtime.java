// Stand-in for Yandex MapKit's runtime holder (keeps the application context for the runtime's Java parts).
package com.yandex.runtime;

import android.content.Context;

public final class Runtime {
    private static Context sApplicationContext;

    private Runtime() {
    }

    /** Called by MapKitFactory.initialize. */
    public static void init(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
