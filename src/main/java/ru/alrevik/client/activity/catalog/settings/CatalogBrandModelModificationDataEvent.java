/*
 * Bus event with a modification id and display name; CatalogBrandModelModificationSelectorFragment
 * posts it on a row tap, and CatalogBrandModelModificationSelector returns both values as its
 * activity result and then finishes.
 */
package ru.alrevik.client.activity.catalog.settings;

public class CatalogBrandModelModificationDataEvent {

    private int mModificationId;
    private String mModificationName;

    public int getModificationId() {
        return mModificationId;
    }

    public String getModificationName() {
        return mModificationName;
    }

    public CatalogBrandModelModificationDataEvent(int modificationId, String modificationName) {

        this.mModificationId = modificationId;
        this.mModificationName = modificationName;

    }
}
