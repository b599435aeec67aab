/*
 * Holds one offer for a car part as a plain data object: three prices, quantity, supplier data,
 * quality and source labels, an optional delivery object and optional price-list details. It does
 * no parsing or validation of its own; every field is set and read through its accessor. The
 * constants only name the expected text values of the source and quality fields.
 */
package ru.alrevik.client.ws.response;

public class EvaluateCarDetail {

	/**
	 * Expected values for source. setSource stores any string, so comparisons against these must
	 * be exact and case-sensitive.
	 */
	public static final String SOURCE_MY_PRICE_DATABASE = "MyPriceDatabase";
	public static final String SOURCE_UPLOADED_PRICE_LIST = "UploadedPriceList";
	public static final String SOURCE_SELF_DEPOT = "SelfDepot";
	public static final String SOURCE_WEB_DATA_PROVIDER = "WebDataProvider";

	/**
	 * Expected values for quality, kept as plain strings in the same way; nothing here rejects
	 * other text.
	 */
	public static final String QUALITY_ORIGINAL = "Original";
	public static final String QUALITY_NOT_ORIGINAL = "NotOriginal";
	public static final String QUALITY_ORIGINAL_NEW_NUMBER = "OriginalNewNumber";
	public static final String QUALITY_UNKNOWN = "Unknown";

	/**
	 * Zero until set, since int fields start at zero, so a zero here cannot be told apart from an
	 * id that was never assigned.
	 */
	private int issuePointId;
	private String additionalData;
	/**
	 * The three prices are independent doubles; no setter derives one from another or checks their
	 * order.
	 */
	private double basePrice;
	private double managerPrice;
	private double clientPrice;
	private String code;
	private int count;
	/**
	 * Null until set; toString prints it through its own toString, or as null.
	 */
	private EvaluateCarDetailDelivery delivery;
	private boolean defected;
	private boolean secHand;
	private String manufacturer;
	private String name;
	private String providerCity;
	/**
	 * A long here, whereas EvaluateCarDetailMyPriceInfo keeps its provider id as an int.
	 */
	private long providerId;
	private String quality;
	private double supplyPercent;
	private boolean officialDealer;
    private String source;
	/**
	 * CountMultiplicity and ItemHash keep capitalised field names but are reached through the
	 * usual camel-case accessors.
	 */
	private int CountMultiplicity;
	private String ItemHash;

	/**
	 * Null unless set; its own toString output is nested inside this object's toString.
	 */
	private EvaluateCarDetailMyPriceInfo myPriceInfo;

	public int getCountMultiplicity() {
		return CountMultiplicity;
	}

	public void setCountMultiplicity(int countMultiplicity) {
		this.CountMultiplicity = countMultiplicity;
	}

	public void setItemHash(String itemHash){this.ItemHash = itemHash;}

	public String getItemHash(){return ItemHash;}

    public String getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(String additionalData) {
		this.additionalData = additionalData;
	}

	public double getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(double basePrice) {
		this.basePrice = basePrice;
	}

	public double getManagerPrice() {
		return managerPrice;
	}

	public void setManagerPrice(double managerPrice) {
		this.managerPrice = managerPrice;
	}

	public double getClientPrice() {
		return clientPrice;
	}

	public void setClientPrice(double clientPrice) {
		this.clientPrice = clientPrice;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public EvaluateCarDetailDelivery getDelivery() {
		return delivery;
	}

	public void setDelivery(EvaluateCarDetailDelivery delivery) {
		this.delivery = delivery;
	}

	public boolean isDefected() {
		return defected;
	}

	public void setDefected(boolean defected) {
		this.defected = defected;
	}

	public boolean isSecHand() {
		return secHand;
	}

	public void setSecHand(boolean secHand) {
		this.secHand = secHand;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public EvaluateCarDetailMyPriceInfo getMyPriceInfo() {
		return myPriceInfo;
	}

	public void setMyPriceInfo(EvaluateCarDetailMyPriceInfo myPriceInfo) {
		this.myPriceInfo = myPriceInfo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProviderCity() {
		return providerCity;
	}

	public void setProviderCity(String providerCity) {
		this.providerCity = providerCity;
	}

	public long getProviderId() {
		return providerId;
	}

	public void setProviderId(long providerId) {
		this.providerId = providerId;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public double getSupplyPercent() {
		return supplyPercent;
	}

	public void setSupplyPercent(double supplyPercent) {
		this.supplyPercent = supplyPercent;
	}

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

	public int getIssuePointId() {
		return issuePointId;
	}

	public void setIssuePointId(int issuePointId) {
		this.issuePointId = issuePointId;
	}

	public boolean isOfficialDealer() {
		return officialDealer;
	}

	public void setOfficialDealer(boolean officialDealer) {
		this.officialDealer = officialDealer;
	}

	/**
	 * Lists most fields as text. issuePointId, CountMultiplicity and ItemHash are left out, so two
	 * objects that differ only in those print the same.
	 */
	@Override
	public String toString() {
		return "EvaluateCarDetail{" +
				"additionalData='" + additionalData + '\'' +
				", basePrice=" + basePrice +
				", managerPrice=" + managerPrice +
				", clientPrice=" + clientPrice +
				", code='" + code + '\'' +
				", count=" + count +
				", delivery=" + delivery +
				", defected=" + defected +
				", secHand=" + secHand +
				", manufacturer='" + manufacturer + '\'' +
				", myPriceInfo=" + myPriceInfo +
				", name='" + name + '\'' +
				", providerCity='" + providerCity + '\'' +
				", providerId=" + providerId +
				", quality='" + quality + '\'' +
				", supplyPercent=" + supplyPercent +
				", officialDealer=" + officialDealer +
				", source='" + source + '\'' +
				'}';
	}
}
