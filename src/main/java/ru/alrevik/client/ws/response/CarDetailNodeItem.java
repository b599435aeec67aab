/*
 * Holds one spare-part entry of a car node, filled by CarDetailNodeListResponse from a
 * "NodeDetailsList" element. The three boolean fields copy the reply's HasApplying, HasImages and
 * HasProperties flags, and toString prints every field for logging.
 */
package ru.alrevik.client.ws.response;

/**
 * Элемент списка запчастей
 */
public class CarDetailNodeItem {

    /**
     * Copied from "DetailArlId".
     */
    private int arlId;

    /**
     * Copied from "DetailArtNumber", kept separately from the article string.
     */
    private String detailArtNumber;

    /**
     * Copied from "DetailArticle".
     */
    private String article;

    /**
     * Copied from "Manufacturer".
     */
    private String manufacturer;

    /**
     * Copied from "DetailName".
     */
    private String name;

    /**
     * Copied from "HasApplying".
     */
    private boolean applying;

    /**
     * Copied from "HasImages".
     */
    private boolean images;

    /**
     * Copied from "HasProperties".
     */
    private boolean properties;

    public int getArlId() {
        return arlId;
    }

    public void setArlId(int arlId) {
        this.arlId = arlId;
    }

    public String getDetailArtNumber() {
        return detailArtNumber;
    }

    public void setDetailArtNumber(String detailArtNumber) {
        this.detailArtNumber = detailArtNumber;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isApplying() {
        return applying;
    }

    public void setApplying(boolean applying) {
        this.applying = applying;
    }

    public boolean isImages() {
        return images;
    }

    public void setImages(boolean images) {
        this.images = images;
    }

    public boolean isProperties() {
        return properties;
    }

    public void setProperties(boolean properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null field prints as 'null' and can be told
        // apart from an empty string.
        return "CarDetailNodeItem{" +
                "arlId=" + arlId +
                ", detailArtNumber='" + detailArtNumber + '\'' +
                ", article='" + article + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", name='" + name + '\'' +
                ", applying=" + applying +
                ", images=" + images +
                ", properties=" + properties +
                '}';
    }
}
