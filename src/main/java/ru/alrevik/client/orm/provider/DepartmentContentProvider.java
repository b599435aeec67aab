package ru.alrevik.client.orm.provider;

import ru.alrevik.client.orm.Contract;

/**
 * Read-only access to the table department (offices) of the OrmHelper database for CursorLoaders on
 * Contract.Department.CONTENT_URI; a row URI (.../{_id}) narrows the query to that row.
 */
public class DepartmentContentProvider extends TableContentProvider {

    public DepartmentContentProvider() {
        // Queries of both URI forms read Contract.Department.TABLENAME and no other table.
        super(Contract.Department.AUTHORITY, Contract.Department.CONTENT_URI_PATH, Contract.Department.TABLENAME,
                Contract.Department.MIMETYPE_NAME, Contract.Department.MIMETYPE_TYPE);
    }
}
