/*
 * OrmLite DAO for Department rows, created and cached by OrmHelper.getDepartmentDao. It adds two
 * queries to the generic DAO: one row by primary key, and all rows ordered by city. Column names
 * come from Contract.Department.
 */
package ru.alrevik.client.orm.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import ru.alrevik.client.orm.Contract;
import ru.alrevik.client.orm.entity.Department;

/**
 * DepartmentDao use connectionSource (through OrmHelper) to create DAO
 */
public class DepartmentDao
        extends BaseDaoImpl<Department, Integer> {

    public DepartmentDao(ConnectionSource connectionSource,
                         Class<Department> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public Department getDepartmentById(int id) throws SQLException {
        QueryBuilder<Department, Integer> queryBuilder = queryBuilder();
        // `_ID` comes from BaseColumns and resolves to "_id".
        queryBuilder.where().eq(Contract.Department._ID, id);

        // queryForFirst returns null when no department has this id.
        return queryBuilder.queryForFirst();
    }

    public List<Department> getDepartmentsOrdered() throws SQLException {
        QueryBuilder<Department, Integer> queryBuilder = queryBuilder();
        // Ascending by city name; the order among departments in the same city is not fixed.
        queryBuilder.orderBy(Contract.Department.COLUMN_CITY_NAME, true);

        return queryBuilder.query();
    }
}
