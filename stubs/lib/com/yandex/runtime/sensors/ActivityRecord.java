// Stand-in for Yandex MapKit's runtime ActivityRecord (one recognised activity with its confidence and time).
package com.yandex.runtime.sensors;

public class ActivityRecord {
    private final ActivityType mType;
    private final float mConfidence;
    private final long mTime;

    /**
     * @param confidence 0..1
     * @param time       milliseconds since the epoch
     */
    public ActivityRecord(ActivityType type, float confidence, long time) {
        mType = type;
        mConfidence = confidence;
        mTime = time;
    }

    public ActivityType getType() {
        return mType;
    }

    public float getConfidence() {
        return mConfidence;
    }

    public long getTime() {
        return mTime;
    }
}
