package ru.alrevik.client.orm.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import ru.alrevik.client.orm.Contract;
import ru.alrevik.client.orm.OrmHelper;

/**
 * Read-only access to the table brand (car brands of the catalog) of the OrmHelper database for CursorLoaders on
 * Contract.Brand.CONTENT_URI; a row URI (.../{_id}) narrows the query to that row.
 */
public class BrandContentProvider extends ContentProvider {

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(Contract.Brand.AUTHORITY, Contract.Brand.CONTENT_URI_PATH,
                Contract.Brand.CONTENT_URI_PATTERN_MANY);
        sUriMatcher.addURI(Contract.Brand.AUTHORITY, Contract.Brand.CONTENT_URI_PATH + "/#",
                Contract.Brand.CONTENT_URI_PATTERN_ONE);
    }

    @Override
    public boolean onCreate() {
        // The database is opened on the first query: providers are created before App.onCreate,
        // and OrmHelper needs App's context.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (sUriMatcher.match(uri)) {
            case Contract.Brand.CONTENT_URI_PATTERN_MANY:
                break;
            case Contract.Brand.CONTENT_URI_PATTERN_ONE:
                // The row id goes in as the first parameter, ahead of the caller's own ones.
                selection = Contract.Brand._ID + " = ?"
                        + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
                String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
                args[0] = uri.getLastPathSegment();
                if (selectionArgs != null)
                    System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
                selectionArgs = args;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(Contract.Brand.TABLENAME);
        return builder.query(OrmHelper.getInstance().getReadableDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case Contract.Brand.CONTENT_URI_PATTERN_MANY:
                return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + Contract.Brand.MIMETYPE_NAME
                        + "." + Contract.Brand.MIMETYPE_TYPE;
            case Contract.Brand.CONTENT_URI_PATTERN_ONE:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + Contract.Brand.MIMETYPE_NAME
                        + "." + Contract.Brand.MIMETYPE_TYPE;
            default:
                return null;
        }
    }

    /**
     * The table is filled through its DAO, never through this provider.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read-only provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider");
    }
}
