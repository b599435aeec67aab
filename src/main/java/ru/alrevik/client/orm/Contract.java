/*
 * Shared names for three tables: the content provider authority, content URI, URI match codes,
 * MIME type parts, table name and column names, so that providers, DAOs and raw SQL use the same
 * spelling. Each nested class implements BaseColumns, which supplies `_ID` ("_id") and `_COUNT`.
 * The DAOs take their column names from here, for example `Contract.Department._ID` and
 * `Contract.IssuePoint.COLUMN_DEPARTMENT_ID`.
 */
package ru.alrevik.client.orm;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class Contract {

    /**
     * Table: issuepoints
     */
    public static class IssuePoint implements BaseColumns {

        /**
         * Authority of the provider that serves this table; CONTENT_URI and MIMETYPE_NAME are both
         * built from it.
         */
        public static final String AUTHORITY = "ru.alrevik.client.orm.provider.IssuePointContentProvider";
        /**
         * Authority plus ".provider", giving
         * "ru.alrevik.client.orm.provider.IssuePointContentProvider.provider".
         */
        public static final String MIMETYPE_NAME = AUTHORITY + ".provider";

        public static final Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(AUTHORITY)
                .appendPath("issuepoints")
                .build();
        /**
         * Match codes 1 and 2 are distinct only inside this class; every table class reuses the
         * same pair, so each provider needs its own matcher.
         */
        public static final int CONTENT_URI_PATTERN_MANY = 1;
        public static final int CONTENT_URI_PATTERN_ONE = 2;
        public static final String CONTENT_URI_PATH = "issuepoints";

        public static final String MIMETYPE_TYPE = "issuepoints";

        public static final String TABLENAME = "issuepoints";

        public static final String COLUMN_ADDRESS = "address";
        public static final String COLUMN_PREPAYMENT_VALUE = "prepayment_value";
        public static final String COLUMN_SKYPE = "skype";
        public static final String COLUMN_PHONE = "phone";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_DEPARTMENT_ID = "department_id";
        public static final String COLUMN_CITY_NAME = "city_name";
        /**
         * Same value as BaseColumns._ID. The raw union query in OrmHelper selects `_id` and orders
         * by it.
         */
        public static final String COLUMN_ID = "_id";

    }

    /**
     * Table: department
     */
    public static class Department implements BaseColumns {

        /**
         * Authority for the department provider; it differs from the other two authorities, so
         * each table is served by a separate provider.
         */
        public final static String AUTHORITY = "ru.alrevik.client.orm.provider.DepartmentContentProvider";
        public static final String MIMETYPE_NAME = AUTHORITY + ".provider";

        public static final Uri CONTENT_URI = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(AUTHORITY)
                .appendPath("department")
                .build();
        public static final int CONTENT_URI_PATTERN_MANY = 1;
        public static final int CONTENT_URI_PATTERN_ONE = 2;
        public static final String CONTENT_URI_PATH = "department";

        public static final String MIMETYPE_TYPE = "department";

        public static final String TABLENAME = "department";

        public static final String COLUMN_ADDRESS = "address";
        public static final String COLUMN_PREPAYMENT_VALUE = "prepayment_value";
        public static final String COLUMN_SKYPE = "skype";
        public static final String COLUMN_PHONE = "phone";
        public static final String COLUMN_EMAIL = "email";
        /**
         * Latitude and longitude of the department are kept in two separate columns.
         */
        public static final String COLUMN_LOCATION_LATITUDE = "latitude";
        public static final String COLUMNT_LOCATION_LONGITUDE = "longitude";
        public static final String COLUMN_CITY_ID = "city_id";
        /**
         * DepartmentDao.getDepartmentsOrdered sorts by this column.
         */
        public static final String COLUMN_CITY_NAME = "city_name";
        public static final String COLUMN_WEBSITE = "website";
    }

    /**
     * Table: brand
     */
    public static class Brand implements BaseColumns {

        public static final String AUTHORITY = "ru.alrevik.client.orm.provider.BrandContentProvider";
        public static final String MIMETYPE_NAME = AUTHORITY + ".provider";

        public static final Uri CONTENT_URI = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(AUTHORITY)
                .appendPath("brand")
                .build();
        public static final int CONTENT_URI_PATTERN_MANY = 1;
        public static final int CONTENT_URI_PATTERN_ONE = 2;
        public static final String CONTENT_URI_PATH = "brand";

        public static final String MIMETYPE_TYPE = "brand";

        public static final String TABLENAME = "brand";

        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_POPULAR = "popular";
        /**
         * BrandDao reads the year from these columns starting at the 4th character and treats an
         * end_date shorter than two characters as open-ended.
         */
        public static final String COLUMN_START_DATE = "start_date";
        public static final String COLUMN_END_DATE = "end_date";
    }
}
