/*
 * OrmLite DAO for User rows, keyed by Long, with one query for the user who logged in most
 * recently.
 */
package ru.alrevik.client.orm.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import ru.alrevik.client.orm.entity.User;

public class UserDao extends BaseDaoImpl<User, Long> {

  public UserDao(ConnectionSource connectionSource, Class<User> dataClass) throws SQLException {
    super(connectionSource, dataClass);
  }

  public User findLastUser() throws SQLException {
    QueryBuilder<User, Long> queryBuilder = queryBuilder();

    // Descending order with limit 1 fetches only the newest row; the result is null when the table
    // is empty.
    queryBuilder.orderBy("last_login_time", false);
    queryBuilder.limit(1L);
    return queryBuilder.queryForFirst();
  }

}
