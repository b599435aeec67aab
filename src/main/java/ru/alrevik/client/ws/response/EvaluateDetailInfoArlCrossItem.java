package ru.alrevik.client.ws.response;

/**
 * A cross reference of a part: the same part under another maker's article.
 */
public class EvaluateDetailInfoArlCrossItem {

    /**
     * The other maker's article, read together with manufacturer.
     */
    private String article;
    private String manufacturer;

    public void setArticle(String article) {
        this.article = article;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
