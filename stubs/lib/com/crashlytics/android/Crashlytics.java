// Stand-in for Crashlytics (a crash-report service): records uncaught exceptions in the Android log.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Installs an uncaught-exception handler that logs the crash and then hands it to the handler that
 * was installed before, so other crash reporters and the default handling still run.
 */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    @Override
    protected void onInit(Context context) {
        final String packageName = context.getPackageName();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Only logs the crash; Crashlytics also sends a report.
                Log.e(TAG, "Crash in " + packageName + ", thread " + thread.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
