// Stand-in for the Yandex MapKit library entry point (a map renderer plus routing server; no native code here).
package com.yandex.mapkit;

import android.content.Context;

import com.yandex.runtime.Runtime;

/**
 * Holds the API key and the single {@link MapKit} instance. The key must be set before
 * {@link #initialize(Context)}, and {@link #getInstance()} works only after it.
 */
public final class MapKitFactory {
    private static String sApiKey;
    private static MapKit sInstance;

    private MapKitFactory() {
    }

    public static void setApiKey(String apiKey) {
        sApiKey = apiKey;
    }

    public static void initialize(Context context) {
        if (sApiKey == null) {
            throw new IllegalStateException("MapKitFactory.setApiKey must be called before initialize");
        }
        Runtime.init(context);
        if (sInstance == null) {
            sInstance = new MapKit();
        }
    }

    public static MapKit getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("MapKitFactory.initialize must be called first");
        }
        return sInstance;
    }
}
