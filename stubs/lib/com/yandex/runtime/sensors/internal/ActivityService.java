// Stand-in for Yandex MapKit runtime's activity recognition service (relays Play services results to ActivityTrackerImpl).
package com.yandex.runtime.sensors.internal;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognitionResult;

/**
 * Started by the PendingIntent that ActivityTrackerImpl registers for activity updates; passes each
 * result on as a local broadcast {@link #BROADCAST_ACTION} with the result in {@link #ACTIVITY_EXTRA}.
 */
public class ActivityService extends IntentService {
    public static final String BROADCAST_ACTION = "com.yandex.runtime.sensors.internal.ACTIVITY_BROADCAST";
    public static final String ACTIVITY_EXTRA = "activity_result";

    public ActivityService() {
        super("ActivityService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ActivityRecognitionResult.hasResult(intent)) {
            return;
        }
        Intent broadcast = new Intent(BROADCAST_ACTION);
        broadcast.putExtra(ACTIVITY_EXTRA, ActivityRecognitionResult.extractResult(intent));
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
}
