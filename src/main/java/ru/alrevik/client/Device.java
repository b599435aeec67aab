/*
 * Reads the telephony device identifier, returning an empty string when the context is null or the
 * platform throws a SecurityException; the platform call itself may also return null.
 */
package ru.alrevik.client;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class Device {
    private static final String TAG = Device.class.getSimpleName();

    /**
     * Возвращает ID устройства
     *
     * @return String
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                Log.i(TAG, "Ошибка получения DeviceId: " + e.getMessage());
            }
        }
        return deviceId;
    }
}
