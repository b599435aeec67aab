package ru.alrevik.client.orm.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import ru.alrevik.client.orm.entity.Brand;

/**
 * BrandDao use OrmHelper to create DAO
 */
public class BrandDao extends BaseDaoImpl<Brand, Integer> {

    public BrandDao(ConnectionSource connectionSource, Class<Brand> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<Brand> getBrands() throws SQLException {
        QueryBuilder<Brand, Integer> queryBuilder = queryBuilder();

        // Alphabetical by name, ascending.
        queryBuilder.orderBy("name", true);

        return queryBuilder.query();
    }

    public Brand getBrandByName(String name) throws SQLException {
        QueryBuilder<Brand, Integer> queryBuilder = queryBuilder();

        queryBuilder.where().eq("name", name);

        // Returns null when no brand has this exact name; if several match, only the first is
        // returned.
        return queryBuilder.queryForFirst();
    }

    /**
     * A year of 0 or less applies no filter and returns every brand.
     */
    public List<Brand> getBrandsByYear(int year) throws SQLException {

        QueryBuilder<Brand, Integer> queryBuilder = queryBuilder();

        // Years are taken from the dates starting at the 4th character; a short end_date means still produced
        if (year > 0) {
            // Years are compared as text: both sides hold four digits, so string order equals
            // numeric order. A row with an end_date shorter than two characters matches any year
            // from its start year on.
            queryBuilder.where().raw("'" + String.valueOf(year) + "' BETWEEN SUBSTR(start_date, 4) AND SUBSTR(end_date, 4) OR (LENGTH(end_date) < 2 AND ? >= SUBSTR(start_date, 4))",
                    new SelectArg(SqlType.STRING, String.valueOf(year)));
        }

        queryBuilder.orderBy("name", true);

        return queryBuilder.query();
    }
}
