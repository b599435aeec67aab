/*
 * Carries one text search hit as filled by the response parser. It has plain getters and setters
 * and no logic of its own besides toString. The optional article and provider info stay null when
 * the reply gives JSON null. The lists distinguish three states: null when the section was
 * missing, and empty or filled when it was present.
 */
package ru.alrevik.client.ws.response;

import java.util.List;

public class EvaluateTextSearchDataItem {
    /**
     * Stays null when the reply's Article is absent or JSON null.
     */
    private String article;
    private long articleArlId;
    private double directItemOptPrice;
    private double directItemSalePrice;
    private long directProviderId;
    private String directProviderInfo;
    /**
     * Null when ImageLinks is absent or has no "string" member. The list holds at most one link
     * and is empty when that link string was empty.
     */
    private List<String> imageLinks;
    private String itemDescription;
    private String itemManufacturer;
    private String itemName;
    private int myPriceOffersCount;
    /**
     * Null when there is no ArrayOfstring section. Each entry pairs the first two strings of one
     * property array as name and value.
     */
    private List<Property> properties;
    /**
     * The response parser shown does not set this, so it stays null unless a caller assigns it.
     */
    private String providerItemNumber;

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public long getArticleArlId() {
        return articleArlId;
    }

    public void setArticleArlId(long articleArlId) {
        this.articleArlId = articleArlId;
    }

    public double getDirectItemOptPrice() {
        return directItemOptPrice;
    }

    public void setDirectItemOptPrice(double directItemOptPrice) {
        this.directItemOptPrice = directItemOptPrice;
    }

    public double getDirectItemSalePrice() {
        return directItemSalePrice;
    }

    public void setDirectItemSalePrice(double directItemSalePrice) {
        this.directItemSalePrice = directItemSalePrice;
    }

    public long getDirectProviderId() {
        return directProviderId;
    }

    public void setDirectProviderId(long directProviderId) {
        this.directProviderId = directProviderId;
    }

    public String getDirectProviderInfo() {
        return directProviderInfo;
    }

    public void setDirectProviderInfo(String directProviderInfo) {
        this.directProviderInfo = directProviderInfo;
    }

    public List<String> getImageLinks() {
        return imageLinks;
    }

    public void setImageLinks(List<String> imageLinks) {
        this.imageLinks = imageLinks;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getItemManufacturer() {
        return itemManufacturer;
    }

    public void setItemManufacturer(String itemManufacturer) {
        this.itemManufacturer = itemManufacturer;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getMyPriceOffersCount() {
        return myPriceOffersCount;
    }

    public void setMyPriceOffersCount(int myPriceOffersCount) {
        this.myPriceOffersCount = myPriceOffersCount;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

    public String getProviderItemNumber() {
        return providerItemNumber;
    }

    public void setProviderItemNumber(String providerItemNumber) {
        this.providerItemNumber = providerItemNumber;
    }

    /**
     * Prints every field, with string fields wrapped in single quotes and lists shown through
     * their own toString.
     */
    @Override
    public String toString() {
        return "EvaluateTextSearchDataItem{" +
                "article='" + article + '\'' +
                ", articleArlId=" + articleArlId +
                ", directItemOptPrice=" + directItemOptPrice +
                ", directItemSalePrice=" + directItemSalePrice +
                ", directProviderId=" + directProviderId +
                ", directProviderInfo='" + directProviderInfo + '\'' +
                ", imageLinks=" + imageLinks +
                ", itemDescription='" + itemDescription + '\'' +
                ", itemManufacturer='" + itemManufacturer + '\'' +
                ", itemName='" + itemName + '\'' +
                ", myPriceOffersCount=" + myPriceOffersCount +
                ", properties=" + properties +
                ", providerItemNumber='" + providerItemNumber + '\'' +
                '}';
    }
}
