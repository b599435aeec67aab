/*
 * OrmLite persister that stores Date fields as LONG seconds since the Unix epoch, one shared
 * instance served by getSingleton. Writes go through DateHelper.getUnixTimestamp. Reads multiply
 * by 1000 to get milliseconds, so a stored 1500000000 becomes new Date(1500000000000). Anything
 * that is not a Long, including null, reads as null.
 */
package ru.alrevik.client.orm.converter;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.LongType;

import java.sql.SQLException;
import java.util.Date;

import ru.alrevik.client.helper.DateHelper;

/**
 * Stores dates as Unix timestamps in seconds
 */
public class DateConverter extends LongType {

    private static final DateConverter singleton = new DateConverter();

    public static DateConverter getSingleton() {
        return singleton;
    }

    protected DateConverter() {
        super(SqlType.LONG, new Class[]{Date.class});
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException {
        if (javaObject instanceof Date) {
            return DateHelper.getUnixTimestamp((Date) javaObject);
        } else {
            return javaObject;
        }
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {
        if (sqlArg instanceof Long) {
            return new Date((Long) sqlArg * 1000);
        } else {
            return null;
        }
    }
}
