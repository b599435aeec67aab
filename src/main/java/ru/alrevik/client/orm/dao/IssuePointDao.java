/*
 * OrmLite DAO for IssuePoint rows, cached by OrmHelper.getIssuePointDao. It filters issue points
 * by department_id, either returning the first match or all of them. It can also look up a single
 * issue point that must belong to a given department.
 */
package ru.alrevik.client.orm.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import ru.alrevik.client.orm.Contract;
import ru.alrevik.client.orm.entity.IssuePoint;

public class IssuePointDao extends BaseDaoImpl<IssuePoint, Integer> {

    public IssuePointDao(ConnectionSource connectionSource, Class<IssuePoint> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * With no orderBy, which row comes first among several in the department depends on SQLite; it
     * returns null if there is none.
     */
    public IssuePoint getByDepartmentId(int id) throws SQLException {

        QueryBuilder<IssuePoint, Integer> queryBuilder = queryBuilder();

        queryBuilder.where().eq(Contract.IssuePoint.COLUMN_DEPARTMENT_ID, id);

        return queryBuilder.queryForFirst();
    }

    public List<IssuePoint> getAllByDepartmentId(int id) throws SQLException {
        QueryBuilder<IssuePoint, Integer> queryBuilder = queryBuilder();

        queryBuilder.where().eq(Contract.IssuePoint.COLUMN_DEPARTMENT_ID, id);

        return queryBuilder.query();
    }

    public IssuePoint getIssuePoint(int issuePointId, int departmentId) throws SQLException {
        // Ids below 1 return null without running a query. The id 0 is the one OrmHelper's union
        // cursor gives to the department's own address.
        if (issuePointId < 1) return null;

        QueryBuilder<IssuePoint, Integer> queryBuilder = queryBuilder();

        Where<IssuePoint, Integer> whereClause = queryBuilder.where();
        whereClause.eq(Contract.IssuePoint._ID, issuePointId);
        // Joins the two conditions into `_id = ? AND department_id = ?`, so an issue point from
        // another department yields null.
        whereClause.and();
        whereClause.eq(Contract.IssuePoint.COLUMN_DEPARTMENT_ID, departmentId);

        return queryBuilder.queryForFirst();
    }

}
