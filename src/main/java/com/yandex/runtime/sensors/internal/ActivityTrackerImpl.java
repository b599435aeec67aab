/*
 * Tracks the device user's physical activity through Google Play services activity recognition and
 * hands each detection to native code. The constructor builds a GoogleApiClient and starts an
 * asynchronous connect. Once connected, updates are requested through a PendingIntent aimed at
 * ActivityService, and an inner receiver listens on LocalBroadcastManager for
 * ActivityService.BROADCAST_ACTION. Each received result is mapped to ActivityRecord values and
 * passed to the native updateActivityRecords. The stopped_ and connected_ flags let stop() work
 * whether or not the connection has finished, and exceptions are logged instead of thrown.
 */
package com.yandex.runtime.sensors.internal;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.yandex.runtime.logging.Logger;
import com.yandex.runtime.sensors.ActivityRecord;
import com.yandex.runtime.sensors.ActivityType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityTrackerImpl
        implements
            GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {
    /**
     * Captured once when the class is initialized and shared by every instance and by the static
     * isAvailable().
     */
    private static final Context context_ = com.yandex.runtime.Runtime.getApplicationContext();

    private PendingIntent pendingIntent_;
    private GoogleApiClient client_;
    /**
     * Set by stop() even before the connection completes, so a late onConnected disconnects
     * instead of starting updates.
     */
    private boolean stopped_ = false;
    /**
     * True only after onConnected has registered for updates; stop() uses it to decide whether
     * there is anything to undo.
     */
    private boolean connected_ = false;
    private BroadcastReceiver broadcastReceiver_;

    /**
     * connect() returns at once and the outcome arrives later in onConnected or
     * onConnectionFailed. The receiver is created before connect() so onConnected can register it;
     * an exception here is only logged.
     */
    ActivityTrackerImpl() {
        Logger.debug("ActivityTracker start");
        try {
            final GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context_);
            builder.addApi(ActivityRecognition.API);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            client_ = builder.build();
            broadcastReceiver_ = new ActivityTrackerBroadcastReceiver();
            client_.connect();
        } catch (Exception e) {
            logException(e, "constructor");
        }
    }

    public void stop() {
        Logger.debug("ActivityTracker stop");
        try {
            stopped_ = true;
            // With no connection yet, setting stopped_ is enough, because onConnected checks it
            // and disconnects.
            if (!connected_) {
                return;
            }

            doStop();
            connected_ = false;
        } catch (Exception e) {
            logException(e, "stop");
        }
    }

    /**
     * Updates are removed while the client is still connected, so removeActivityUpdates runs
     * before disconnect.
     */
    private void doStop() {
        ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(client_, pendingIntent_);
        client_.disconnect();
        LocalBroadcastManager.getInstance(context_).unregisterReceiver(broadcastReceiver_);
    }

    /**
     * Returns true only when Play services report SUCCESS and the activity recognition permission
     * is granted; either failure short-circuits to false.
     */
    public static boolean isAvailable() {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context_);
        if (result != ConnectionResult.SUCCESS) {
            return false;
        }

        final String PERMISSION_NAME = "com.google.android.gms.permission.ACTIVITY_RECOGNITION";
        if (ContextCompat.checkSelfPermission(context_, PERMISSION_NAME)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.debug("ActivityTracker connected");
        try {
            if (stopped_) {
                client_.disconnect();
                return;
            }

            connected_ = true;
            final Intent intent = new Intent(context_, ActivityService.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse a matching
            // PendingIntent and refresh its extras.
            pendingIntent_ = PendingIntent.getService(context_, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            LocalBroadcastManager.getInstance(context_).registerReceiver(broadcastReceiver_,
                    new IntentFilter(ActivityService.BROADCAST_ACTION));
            // Asks for a detection interval of 10000 ms, that is every ten seconds.
            ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(client_, 10000, pendingIntent_);
        } catch (Exception e) {
            logException(e, "onConnected");
        }
    }


    @Override
    public void onConnectionSuspended(int cause) {
        Logger.warn("ActivityTracker: onConnectionSuspended: " +
                (cause == CAUSE_NETWORK_LOST ? "CAUSE_NETWORK_LOST" : "CAUSE_SERVICE_DISCONNECTED"));
        try {
            // Undoes the receiver registration and the update request but leaves the client and
            // both flags unchanged.
            LocalBroadcastManager.getInstance(context_).unregisterReceiver(broadcastReceiver_);
            ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(client_, pendingIntent_);
        } catch (Exception e) {
            logException(e, "onConnectionSuspended");
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        onError("ActivityTracker: onConnectionFailed: " + result.toString());
    }

    private class ActivityTrackerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The ActivityService.ACTIVITY_EXTRA extra holds the ActivityRecognitionResult that
            // handle() reads.
            ActivityRecognitionResult result = intent.getParcelableExtra(ActivityService.ACTIVITY_EXTRA);
            handle(result);
        }
    }

    private void handle(ActivityRecognitionResult result) {
        final List<ActivityRecord> records = new ArrayList<>();

        // Every record from one result shares this timestamp, whatever its activity.
        long time = result.getTime();
        for (DetectedActivity activity : result.getProbableActivities()) {
            // Starts as UNKNOWN, but every listed case assigns its own type and the default case
            // skips the activity.
            ActivityType type = ActivityType.UNKNOWN;
            switch (activity.getType()) {
                case DetectedActivity.IN_VEHICLE:
                    type = ActivityType.IN_VEHICLE;
                    break;
                case DetectedActivity.ON_BICYCLE:
                    type = ActivityType.ON_BICYCLE;
                    break;
                case DetectedActivity.ON_FOOT:
                    type = ActivityType.ON_FOOT;
                    break;
                case DetectedActivity.RUNNING:
                    type = ActivityType.RUNNING;
                    break;
                case DetectedActivity.STILL:
                    type = ActivityType.STILL;
                    break;
                case DetectedActivity.TILTING:
                    type = ActivityType.TILTING;
                    break;
                case DetectedActivity.UNKNOWN:
                    type = ActivityType.UNKNOWN;
                    break;
                case DetectedActivity.WALKING:
                    type = ActivityType.WALKING;
                    break;
                // Unrecognized type codes add no record; continue moves on to the next probable
                // activity.
                default:
                    Logger.warn("Invalid activity type in ActivityRecognition detected");
                    continue;
            }

            // Confidence is reported as a percentage; records take a 0..1 fraction.
            records.add(new ActivityRecord(type, activity.getConfidence() / 100.0f, time));
        }

        // The list can be empty if no activity had a recognized type, and it is still forwarded.
        updateActivityRecords(records);
    }

    private void logException(Exception e, String method) {
        // The stack trace is flattened with Arrays.toString so the whole report fits in one log
        // message.
        final String format = "ActivityTrackerImpl method %s throws exception. \nMessage: %s\nStack: %s";
        Logger.error(String.format(format, method, e.getMessage(), Arrays.toString(e.getStackTrace())));
    }

    /**
     * Implemented in native code; these static hooks carry errors and records out of Java.
     */
    static native void onError(String errorString);
    static native void updateActivityRecords(List<ActivityRecord> records);
}
