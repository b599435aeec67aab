package ru.alrevik.client.helper;

import android.content.Context;
import android.content.SharedPreferences;

import ru.alrevik.client.App;

/**
 * All values live in one private preferences file named "alrevik".
 */
public class SharedPrefsHelper {

    //Метод получения настроек
    private static SharedPreferences _getSharedPrefs() {
        return App.getContext().getSharedPreferences("alrevik", Context.MODE_PRIVATE);
    }

    //Метод записи (String)
    public static void Write(String key, String value) {

        SharedPreferences.Editor sp = _getSharedPrefs().edit();
        sp.putString(key, value);
        // commit writes synchronously, so the caller waits for the disk write.
        sp.commit();

    }

    //Метод записи (Int)
    public static void Write(String key, int value) {

        SharedPreferences.Editor sp = _getSharedPrefs().edit();
        sp.putInt(key, value);
        sp.commit();

    }

    //Метод записи (Long)
    public static void Write(String key, long value) {

        SharedPreferences.Editor sp = _getSharedPrefs().edit();
        sp.putLong(key, value);
        sp.commit();

    }

    //Метод записи (Boolean)
    public static void Write(String key, boolean value) {

        SharedPreferences.Editor sp = _getSharedPrefs().edit();
        sp.putBoolean(key, value);
        sp.commit();

    }

    //Метод чтения (String)
    public static String Read(String key) {

        // A missing key reads as "", the same as a stored empty string.
        return _getSharedPrefs().getString(key, "");
    }

    //Метод чтения (Boolean)
    public static boolean ReadBoolean(String key) {

        return _getSharedPrefs().getBoolean(key, false);
    }

    //Метод чтения с указанием значения по умолчанию (Boolean)
    public static boolean ReadBoolean(String key, boolean default_value) {

        return _getSharedPrefs().getBoolean(key, default_value);
    }

    //Метод чтения с указанием значения по умолчанию (Integer)
    public static int ReadInteger(String key, int default_value) {

        // Reading a key stored with another type throws ClassCastException.
        return _getSharedPrefs().getInt(key, default_value);
    }

    //Метод чтения с указанием значения по умолчанию (Long)
    public static long ReadLong(String key, long default_value) {

        return _getSharedPrefs().getLong(key, default_value);
    }

    //Метод очистки по ключу
    public static void ClearValue(String key) {

        SharedPreferences.Editor sp = _getSharedPrefs().edit();
        sp.remove(key);
        sp.commit();

    }
}
