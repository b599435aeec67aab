package ru.alrevik.client.orm.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ru.alrevik.client.orm.Contract;
import ru.alrevik.client.orm.converter.BooleanConverter;

/**
 * A car brand stored locally for the catalogue, with its production years.
 */
@DatabaseTable(tableName = Contract.Brand.TABLENAME)
public class Brand {

    /**
     * Set from the loaded data, not generated by the database.
     */
    @DatabaseField(id = true, columnName = Contract.Brand._ID)
    private int id;

    @DatabaseField(columnName = Contract.Brand.COLUMN_NAME)
    private String name;

    /**
     * Stored through BooleanConverter, not ORMLite's default boolean handling.
     */
    @DatabaseField(columnName = Contract.Brand.COLUMN_POPULAR, persisterClass = BooleanConverter.class)
    private boolean popular;

    /**
     * Start of production; the year starts at the fourth character.
     */
    @DatabaseField(columnName = Contract.Brand.COLUMN_START_DATE)
    private String startDate;

    /**
     * End of production; shorter than two characters while still produced.
     */
    @DatabaseField(columnName = Contract.Brand.COLUMN_END_DATE)
    private String endDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPopular() {
        return popular;
    }

    public void setPopular(boolean popular) {
        this.popular = popular;
    }

    /**
     * Returned exactly as stored. Callers cut the year out themselves.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Check the length before reading a year from it, since a brand still in production has a
     * shorter value.
     */
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
