// Stand-in for Fabric (the service registry that starts crash reporting and other kits).
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Fabric {
    private static Fabric sInstance;

    private final List<Kit> mKits = new ArrayList<Kit>();

    private Fabric() {
    }

    /**
     * Starts each kit not started yet (one instance per kit class) and returns the shared Fabric.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
        }
        for (Kit kit : kits) {
            if (sInstance.find(kit.getClass()) == null) {
                sInstance.mKits.add(kit);
                // Runs at once here; Fabric initializes kits on background threads.
                kit.onInit(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    private Kit find(Class<? extends Kit> kitClass) {
        for (Kit kit : mKits) {
            if (kit.getClass() == kitClass) {
                return kit;
            }
        }
        return null;
    }
}
