/*
 * Mutable record of one cart position. It holds an identity hash, product text, price and base
 * price, quantity with its limits, provider, delivery text, day counters and flags. Every field
 * starts at the Java default except inOrder, which starts true, so a new position counts toward
 * the order until unchecked. Only getItemHash normalises null (to ""). toString prints a subset of
 * the fields through that normalised hash.
 */
package ru.alrevik.client.dal;

/**
 * Позиция в корзине клиента
 */
public class ShoppingCartItem {

    private boolean inOrder = true;     // признак того, что позиция входит в состав заказа (чекбоксы)
    private String  ItemHash;           // уникальный идентификатор позиции
    private String  name;               // наименование
    private String  manufacturer;       // производитель
    private String  code;               // каталожный номер
    private double  price;              // цена позиции
    private String  deliveryTime;       // описание сроков доставки
    private int     count;              // количество позиции
    private long    providerId;         // идентификатор поставщика
    private double  supplyPercent;      // процент поставки
    /**
     * Plain counter, 0 until set; nothing here computes or updates it.
     */
    private int     DaysLeftFromItemAdding;
    /**
     * Held apart from price; the class keeps no relation between the two.
     */
    private double    basePrice;
    /**
     * Like the item counter, 0 until set and never derived here.
     */
    private int DaysLeftFromVinAdding;
    /**
     * Read and written through isSpecial and setSpecial, not a getter named after the field.
     */
    private boolean IsSpecial;
    /**
     * Null until set and returned as is, unlike ItemHash, so callers must handle null.
     */
    private String C2PartInfo;
    private String C2PartMeta;
    /**
     * Stored as an int rather than a boolean, so the getter returns the raw number and 0 is the
     * default.
     */
    private int IsOTBStock;
    /**
     * Defaults to 0; setCount does not check count against it.
     */
    private int CountMultiplicity;
    /**
     * Defaults to 0, and setCount does not enforce it either, so any limit is applied by callers.
     */
    private int MaxQuantity;
    /**
     * False until set; nothing in this class reads it besides its getter.
     */
    private boolean HideArticle;

    public String getC2PartInfo() {
        return C2PartInfo;
    }

    public void setC2PartInfo(String c2PartInfo) {
        this.C2PartInfo = c2PartInfo;
    }

    public String getC2PartMeta() {
        return C2PartMeta;
    }

    public void setC2PartMeta(String c2PartMeta) {
        this.C2PartMeta = c2PartMeta;
    }

    public int getIsOTBStock() {
        return IsOTBStock;
    }

    public void setIsOTBStock(int isOTBStock) {
        this.IsOTBStock = isOTBStock;
    }

    public int getCountMultiplicity() {
        return CountMultiplicity;
    }

    public void setCountMultiplicity(int countMultiplicity) {
        this.CountMultiplicity = countMultiplicity;
    }

    public int getMaxQuantity() {
        return MaxQuantity;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.MaxQuantity = maxQuantity;
    }

    public boolean isHideArticle() {
        return HideArticle;
    }

    public void setHideArticle(boolean hideArticle) {
        this.HideArticle = hideArticle;
    }

    public int getDaysLeftFromItemAdding() {
        return DaysLeftFromItemAdding;
    }

    public void setDaysLeftFromItemAdding(int daysLeftFromItemAdding) {
        this.DaysLeftFromItemAdding = daysLeftFromItemAdding;
    }

    public double getBasePrice() {
        return this.basePrice;
    }

    public void setBasePrice(double basePrice) {
        this.basePrice = basePrice;
    }

    /**
     * Null becomes "", so hash comparisons need no null check, but two positions with no hash both
     * compare equal as "".
     */
    public String getItemHash() {
        return ItemHash == null ? "" : ItemHash;
    }

    /**
     * Null is stored as given; normalisation happens only on read.
     */
    public void setItemHash(String itemHash) {
        this.ItemHash = itemHash;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public int getCount() {
        return count;
    }

    /**
     * No validation: zero, negative or any large value is kept as given.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public long getProviderId() {
        return providerId;
    }

    public void setProviderId(long providerId) {
        this.providerId = providerId;
    }

    public double getSupplyPercent() {
        return supplyPercent;
    }

    public void setSupplyPercent(double supplyPercent) {
        this.supplyPercent = supplyPercent;
    }

    /**
     * True on a new instance because of the field initialiser, so an untouched position is part of
     * the order.
     */
    public boolean isInOrder() {
        return inOrder;
    }

    public void setInOrder(boolean inOrder) {
        this.inOrder = inOrder;
    }

    public int getDaysLeftFromVinAdding() {
        return DaysLeftFromVinAdding;
    }

    public void setDaysLeftFromVinAdding(int daysLeftFromVinAdding) {
        DaysLeftFromVinAdding = daysLeftFromVinAdding;
    }

    public boolean isSpecial() {
        return IsSpecial;
    }

    public void setSpecial(boolean special) {
        IsSpecial = special;
    }

    /**
     * Leaves out inOrder, basePrice, the day counters, the flags, the C2 fields and the quantity
     * limits. Because it goes through getItemHash, a missing hash prints as itemHash=''.
     */
    @Override
    public String toString() {
        return "ShoppingCartItem{" +
                "itemHash='" + getItemHash() + '\'' +
                ", name='" + name + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", code='" + code + '\'' +
                ", price=" + price +
                ", deliveryTime='" + deliveryTime + '\'' +
                ", count=" + count +
                ", providerId=" + providerId +
                ", supplyPercent=" + supplyPercent +
                '}';
    }
}
