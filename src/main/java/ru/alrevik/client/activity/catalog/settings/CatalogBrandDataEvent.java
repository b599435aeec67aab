/*
 * Bus event carrying a brand's id and name; CatalogBrandSelector turns it into its activity result
 * and closes.
 */
package ru.alrevik.client.activity.catalog.settings;

public class CatalogBrandDataEvent {

    private int mBrandId;
    private String mBrandName;

    public int getBrandId() {
        return mBrandId;
    }

    public String getBrandName() {
        return mBrandName;
    }

    public CatalogBrandDataEvent(int brandId, String brandName) {

        this.mBrandId = brandId;
        this.mBrandName = brandName;

    }
}
