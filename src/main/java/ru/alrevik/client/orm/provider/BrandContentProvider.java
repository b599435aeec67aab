package ru.alrevik.client.orm.provider;

import ru.alrevik.client.orm.Contract;

/**
 * Read-only access to the table brand (car brands of the catalog) of the OrmHelper database for CursorLoaders on
 * Contract.Brand.CONTENT_URI; a row URI (.../{_id}) narrows the query to that row.
 */
public class BrandContentProvider extends TableContentProvider {

    /**
     * Contract.Brand.AUTHORITY must be the authority this provider is registered under, or no URI
     * matches.
     */
    public BrandContentProvider() {
        super(Contract.Brand.AUTHORITY, Contract.Brand.CONTENT_URI_PATH, Contract.Brand.TABLENAME,
                Contract.Brand.MIMETYPE_NAME, Contract.Brand.MIMETYPE_TYPE);
    }
}
