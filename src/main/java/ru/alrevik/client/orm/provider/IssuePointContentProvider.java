package ru.alrevik.client.orm.provider;

import ru.alrevik.client.orm.Contract;

/**
 * Read-only access to the table issuepoints (issue points of the offices) of the OrmHelper database for CursorLoaders on
 * Contract.IssuePoint.CONTENT_URI; a row URI (.../{_id}) narrows the query to that row.
 */
public class IssuePointContentProvider extends TableContentProvider {

    public IssuePointContentProvider() {
        // The IssuePoint constants set the authority, path, table and MIME type that this provider
        // answers for.
        super(Contract.IssuePoint.AUTHORITY, Contract.IssuePoint.CONTENT_URI_PATH, Contract.IssuePoint.TABLENAME,
                Contract.IssuePoint.MIMETYPE_NAME, Contract.IssuePoint.MIMETYPE_TYPE);
    }
}
