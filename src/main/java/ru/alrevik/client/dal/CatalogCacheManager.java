/*
 * Holds the user's current catalog selection: year, plus id and name for brand, model and
 * modification. It also remembers the screen and bundle where a category was last chosen. The
 * selection fields carry @Expose so a Gson configured to honour it writes and reads them. The last
 * screen and bundle are excluded both ways and exist only in memory. Each clear method resets one
 * level only; none cascades to the levels below.
 */
package ru.alrevik.client.dal;

import android.os.Bundle;

import com.google.gson.annotations.Expose;

public class CatalogCacheManager {
    // Выбранный год СУ
    @Expose
    private int mYear;

    /**
     * 0 means no brand; both a fresh instance and clearBrand leave it at 0.
     */
    @Expose
    private int mBrandId;

    /**
     * Null on a fresh instance but "" after clearBrand, so a "no brand" check should accept both.
     */
    @Expose
    private String mBrandName;

    @Expose
    private int mModelId;

    @Expose
    private String mModelName;

    @Expose
    private int mModificationId;

    @Expose
    private String mModificationName;

    /**
     * Activity где пользователь последний раз выбрал категорию и полученный результат.
     */
    @Expose(serialize = false, deserialize = false)
    private Class<?> mLastCatalogActivity;

    /**
     * Kept out of serialization like the activity above it; the two together describe where to
     * return in the catalog.
     */
    @Expose(serialize = false, deserialize = false)
    private Bundle mLastCatalogBundle;

    public CatalogCacheManager() {
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public int getBrandId() {
        return mBrandId;
    }

    public void setBrandId(int mBrandId) {
        this.mBrandId = mBrandId;
    }

    public String getBrandName() {
        return mBrandName;
    }

    public void setBrandName(String mBrandName) {
        this.mBrandName = mBrandName;
    }

    public int getModelId() {
        return mModelId;
    }

    public void setModelId(int mModelId) {
        this.mModelId = mModelId;
    }

    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String mModelName) {
        this.mModelName = mModelName;
    }

    public int getModificationId() {
        return mModificationId;
    }

    public void setModificationId(int mModificationId) {
        this.mModificationId = mModificationId;
    }

    public String getModificationName() {
        return mModificationName;
    }

    public void setModificationName(String mModificationName) {
        this.mModificationName = mModificationName;
    }

    public Bundle getLastCatalogBundle() {
        return mLastCatalogBundle;
    }

    /**
     * Stores the reference as given, so later changes to that Bundle are visible through the
     * getter.
     */
    public void setLastCatalogBundle(Bundle mLastCatalogBundle) {
        this.mLastCatalogBundle = mLastCatalogBundle;
    }

    public Class<?> getLastCatalogActivity() {
        return mLastCatalogActivity;
    }

    public void setLastCatalogActivity(Class<?> mLastCatalogActivity) {
        this.mLastCatalogActivity = mLastCatalogActivity;
    }

    /**
     * Only the year is reset; brand, model and modification keep their values unless cleared
     * separately.
     */
    public void clearYear() {
        mYear = 0;
    }

    public void clearBrand() {
        // Resets to id 0 and empty name. For example, after setBrandId(5) and setBrandName("X"),
        // clearBrand gives 0 and "", not null.
        mBrandId = 0;
        mBrandName = "";
    }

    public void clearModel() {
        mModelId = 0;
        mModelName = "";
    }

    public void clearModification() {
        mModificationId = 0;
        mModificationName = "";
    }
}
