/*
 * A plain mutable holder for one search-by-name result, read by ResultNameAdapter when binding a
 * row. It does no validation of its own.
 */
package ru.alrevik.client.activity.search;

public class ResultNameViewItem {

	/**
	 * Also the id passed to the detail screens. A null or non-positive value makes the adapter
	 * hide the photo, applying and properties icons.
	 */
	private Long id;
	private String code;
	private String name;
	private String manufacturer;
	private String providerInfo;
	/**
	 * The adapter shows prices of zero or below as blank text.
	 */
	private double optPrice;
	private double salePrice;
	/**
	 * These three flags show their icons only when id is also positive.
	 */
	private boolean applying;
	private boolean images;
	private boolean properties;
	/**
	 * The user's search text. The adapter uppercases it and splits it on spaces to highlight
	 * matching words, so it must not be null.
	 */
	private String requestString;
	/**
	 * Optional. When it is empty, the adapter hides the description view.
	 */
	private String description;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getProviderInfo() {
		return providerInfo;
	}

	public void setProviderInfo(String providerInfo) {
		this.providerInfo = providerInfo;
	}

	public double getOptPrice() {
		return optPrice;
	}

	public void setOptPrice(double optPrice) {
		this.optPrice = optPrice;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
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

	public String getRequestString() {
		return requestString;
	}

	public void setRequestString(String requestString) {
		this.requestString = requestString;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * description is not included in the output.
	 */
	@Override
	public String toString() {
		return "ResultNameViewItem{" +
				"id=" + id +
				", code='" + code + '\'' +
				", name='" + name + '\'' +
				", manufacturer='" + manufacturer + '\'' +
				", providerInfo='" + providerInfo + '\'' +
				", optPrice=" + optPrice +
				", salePrice=" + salePrice +
				", requestString='" + requestString + '\'' +
				", applying=" + applying +
				", images=" + images +
				", properties=" + properties +
				'}';
	}
}
