/*
 * OrmLite persister that stores Boolean fields in an INTEGER column, one shared instance served by
 * getSingleton. Writes turn true and false into 1 and 0. Reads turn any positive Integer into
 * true.
 */
package ru.alrevik.client.orm.converter;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BooleanType;

import java.sql.SQLException;

/**
 * Stores booleans as integers (1 / 0)
 */
public class BooleanConverter extends BooleanType {

    private static final BooleanConverter singleton = new BooleanConverter();

    public static BooleanConverter getSingleton() {
        return singleton;
    }

    protected BooleanConverter() {
        super(SqlType.INTEGER, new Class[]{Boolean.class});
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException {
        if (javaObject instanceof Boolean) {
            // Values that are not Boolean, null included, are passed through unchanged.
            return (Boolean) javaObject ? 1 : 0;
        } else {
            return javaObject;
        }
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {
        if (sqlArg instanceof  Integer) {
            // 1 or 2 read as true, 0 or -1 as false. A null or any other type falls through to
            // false.
            return (Integer)sqlArg > 0;
        } else if (sqlArg instanceof Boolean) {
            return sqlArg;
        }
        else {
            return false;
        }
    }

}
