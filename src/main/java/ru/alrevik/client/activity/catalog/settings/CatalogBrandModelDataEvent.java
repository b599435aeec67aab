/*
 * Bus event with a model id and name, posted by CatalogBrandModelSelectorFragment on a row tap and
 * returned as CatalogBrandModelSelector's result.
 */
package ru.alrevik.client.activity.catalog.settings;

public class CatalogBrandModelDataEvent {

    private int mModelId;
    private String mModelName;

    public int getModelId() {
        return mModelId;
    }

    public String getModelName() {
        return mModelName;
    }

    public CatalogBrandModelDataEvent(int modelId, String modelName) {

        this.mModelId = modelId;
        this.mModelName = modelName;

    }
}
