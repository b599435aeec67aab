/*
 * Holds one part offer found for a VIN request. VinRequestDataResponse.parseData fills it from a
 * FoundedItems entry, and toString prints all seven fields.
 */
package ru.alrevik.client.ws.response;

public class VinRequestDataItemFoundedItem {
    private String detailName;
    private String manufacturer;
    /**
     * Kept as text because the parser reads DeliveryInDays with getString, so the value is stored
     * exactly as sent.
     */
    private String deliveryInDays;
    /**
     * Filled from the Price key with getDouble, so fractional amounts survive.
     */
    private double price;
    /**
     * Filled from the ItemsCount key.
     */
    private int itemCount;
    /**
     * The parser sets -1 when SupplyPercent is null or absent, so -1 marks a missing value and 0
     * is a real percentage.
     */
    private int supplyPercent;
    /**
     * Filled from the Id key of the found item.
     */
    private int id;

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getDeliveryInDays() {
        return deliveryInDays;
    }

    public void setDeliveryInDays(String deliveryInDays) {
        this.deliveryInDays = deliveryInDays;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setSupplyPercent(int supplyPercent) {
        this.supplyPercent = supplyPercent;
    }

    public int getSupplyPercent() {
        return supplyPercent;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "VinRequestDataItemFoundedItem{" +
                "detailName='" + detailName + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", deliveryInDays='" + deliveryInDays + '\'' +
                ", price=" + price +
                ", itemCount=" + itemCount +
                ", supplyPercent=" + supplyPercent +
                ", id=" + id +
                '}';
    }
}
