// Stand-in for Fabric's Kit (a service that Fabric.with starts for the app).
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    /** Starts the kit for the application of {@code context}; called once by Fabric.with. */
    protected abstract void onInit(Context context);
}
