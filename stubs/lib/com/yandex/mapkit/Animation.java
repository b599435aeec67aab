// Stand-in for Yandex MapKit's camera Animation (type and duration in seconds).
package com.yandex.mapkit;

public class Animation {
    public enum Type {
        SMOOTH,
        LINEAR
    }

    private final Type mType;
    private final float mDuration;

    public Animation(Type type, float duration) {
        mType = type;
        mDuration = duration;
    }

    public Type getType() {
        return mType;
    }

    /** Duration in seconds. */
    public float getDuration() {
        return mDuration;
    }
}
