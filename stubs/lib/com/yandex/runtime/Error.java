// Stand-in for Yandex MapKit's runtime Error (a failure reported to a listener).
package com.yandex.runtime;

public class Error {
    private final String mMessage;

    public Error(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "Error: " + mMessage;
    }
}
