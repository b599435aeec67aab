package ru.alrevik.client.orm.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import ru.alrevik.client.orm.Contract;
import ru.alrevik.client.orm.OrmHelper;

/**
 * Read-only access to one table of the OrmHelper database for CursorLoaders on the table's
 * CONTENT_URI in Contract; a row URI (.../{_id}) narrows the query to that row.
 */
public abstract class TableContentProvider extends ContentProvider {

    // The same in each table of Contract
    private static final int CONTENT_URI_PATTERN_MANY = Contract.Department.CONTENT_URI_PATTERN_MANY;
    private static final int CONTENT_URI_PATTERN_ONE = Contract.Department.CONTENT_URI_PATTERN_ONE;

    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final String mTableName;
    private final String mMimeType;

    protected TableContentProvider(String authority, String path, String tableName, String mimeName, String mimeType) {
        // "/#" matches only a numeric last segment, so a row URI with a non-numeric id gets
        // NO_MATCH and is rejected.
        mUriMatcher.addURI(authority, path, CONTENT_URI_PATTERN_MANY);
        mUriMatcher.addURI(authority, path + "/#", CONTENT_URI_PATTERN_ONE);
        mTableName = tableName;
        // With mimeName "app" and mimeType "brand" this is "/vnd.app.brand", and getType returns
        // "vnd.android.cursor.dir/vnd.app.brand" for the table URI.
        mMimeType = "/vnd." + mimeName + "." + mimeType;
    }

    @Override
    public boolean onCreate() {
        // The database is opened on the first query: providers are created before App.onCreate,
        // and OrmHelper needs App's context.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (mUriMatcher.match(uri)) {
            case CONTENT_URI_PATTERN_MANY:
                break;
            case CONTENT_URI_PATTERN_ONE:
                // The row id goes in as the first parameter, ahead of the caller's own ones.
                selection = BaseColumns._ID + " = ?"
                        + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
                // For .../5 with selection "name = ?" and args ["x"], the query becomes "_id = ?
                // AND (name = ?)" with ["5", "x"]. The parentheses keep an OR in the caller's
                // selection from escaping the id condition.
                String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
                args[0] = uri.getLastPathSegment();
                if (selectionArgs != null)
                    System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
                selectionArgs = args;
                break;
            default:
                // Any other URI, including a row URI with a non-numeric id, is an error for query,
                // while getType returns null for it.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(mTableName);
        // No notification URI is set on the cursor, so a change to the table does not by itself
        // reload a CursorLoader.
        return builder.query(OrmHelper.getInstance().getReadableDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        switch (mUriMatcher.match(uri)) {
            case CONTENT_URI_PATTERN_MANY:
                return ContentResolver.CURSOR_DIR_BASE_TYPE + mMimeType;
            case CONTENT_URI_PATTERN_ONE:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE + mMimeType;
            default:
                // Null is what getType returns for a URI the provider does not serve.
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

    /**
     * Deleting and updating are refused for the same reason as inserting.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider");
    }
}
