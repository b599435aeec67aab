package ru.alrevik.client.ws.request;

/**
 * A cart line sent with an order; Gson writes its fields under their Java names.
 */
public class OrderProductItem {

    /**
     * Catalogue code (article) of the part.
     */
    private String code;
    /**
     * Gson uses these field names as JSON keys, so renaming a field changes what the server
     * receives.
     */
    private String name;
    private String manufacturer;
    /**
     * Ordered quantity, a whole number of items.
     */
    private int count;
    /**
     * Sell price per item.
     */
    private double price;
    private long providerId;
    /**
     * Delivery time in days as "min-max" or "min - max".
     */
    private String deliveryTime;
    private int buyPrice;
    private int supplPercent;
    /**
     * The cart item's ItemTmpHash.
     */
    private String itemHash;
    private String c2PartMeta;
    /**
     * Sent with each line as given. Nothing here checks count against this value or against
     * countMultiplicity.
     */
    private int maxQuantity;
    private int countMultiplicity;
    /**
     * 1 when the part is in the department's own stock.
     */
    private int isOTBStock;
    private String c2PartInfo;

    /**
     * Only setters exist, because Gson reads the fields directly when writing the request.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProviderId(long providerId) {
        this.providerId = providerId;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setBuyPrice(int buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setSupplPercent(int supplPercent) {
        this.supplPercent = supplPercent;
    }

    public void setItemHash(String itemHash) {
        this.itemHash = itemHash;
    }

    public void setC2PartMeta(String c2PartMeta) {
        this.c2PartMeta = c2PartMeta;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setCountMultiplicity(int countMultiplicity) {
        this.countMultiplicity = countMultiplicity;
    }

    public void setIsOTBStock(int isOTBStock) {
        this.isOTBStock = isOTBStock;
    }

    public void setC2PartInfo(String c2PartInfo) {
        this.c2PartInfo = c2PartInfo;
    }
}
