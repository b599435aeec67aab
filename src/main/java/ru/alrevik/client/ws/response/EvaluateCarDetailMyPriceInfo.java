/*
 * Carries the price-list side of an offer: supplier identity and contacts, the Opt and Retail
 * prices, minimum amount, update time, and delivery and work type labels. Apart from accessors, it
 * only implements Parcelable and builds a toString that prints all thirteen fields.
 */
package ru.alrevik.client.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class EvaluateCarDetailMyPriceInfo implements Parcelable {

	/**
	 * Expected values of workType; setWorkType stores any string without checking it.
	 */
	public static final String WORK_TYPE_OPT_AND_RETAIL = "OptAndRetail";
	public static final String WORK_TYPE_ONLY_RETAIL = "OnlyRetail";
	public static final String WORK_TYPE_ONLY_OPT = "OnlyOpt";

	/**
	 * Expected values of deliveryType, including a separate Unknown value; setDeliveryType does
	 * not enforce them.
	 */
	public static final String DELIVERY_TYPE_FREE_DELIVERY = "FreeDelivery";
	public static final String DELIVERY_TYPE_PAYED_DELIVERY = "PayedDelivery";
	public static final String DELIVERY_TYPE_HASNT_DELIVERY = "HasntDelivery";
	public static final String DELIVERY_TYPE_UNKNOWN = "Unknown";

	/**
	 * Kept apart from updateDate. Neither setter recomputes the other, so the two can disagree if
	 * only one is set. Being a double, it can hold fractional days such as 1.5.
	 */
	private double daysFromUpdateDate;
	private String deliveryType;
	private int itemNumber;
	private int minAmount;
	/**
	 * The Opt and Retail prices are stored independently, with no check on their order.
	 */
	private double myPriceOptPrice;
	private double myPriceRetailPrice;
	private String providerAddress;
	private String providerCityName;
	/**
	 * An int, narrower than the long provider id in EvaluateCarDetail.
	 */
	private int providerId;
	private String providerName;
	/**
	 * Stored and returned by reference, so changes a caller makes to the list show up here. It may
	 * be null.
	 */
	private List<String> providerPhones;
	/**
	 * Date is mutable and the getter returns the same instance, so a caller that changes it also
	 * changes this object.
	 */
	private Date updateDate;
	private String workType;

	public double getDaysFromUpdateDate() {
		return daysFromUpdateDate;
	}

	public void setDaysFromUpdateDate(double daysFromUpdateDate) {
		this.daysFromUpdateDate = daysFromUpdateDate;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	public int getItemNumber() {
		return itemNumber;
	}

	public void setItemNumber(int itemNumber) {
		this.itemNumber = itemNumber;
	}

	public int getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(int minAmount) {
		this.minAmount = minAmount;
	}

	public double getMyPriceOptPrice() {
		return myPriceOptPrice;
	}

	public void setMyPriceOptPrice(double myPriceOptPrice) {
		this.myPriceOptPrice = myPriceOptPrice;
	}

	public double getMyPriceRetailPrice() {
		return myPriceRetailPrice;
	}

	public void setMyPriceRetailPrice(double myPriceRetailPrice) {
		this.myPriceRetailPrice = myPriceRetailPrice;
	}

	public String getProviderAddress() {
		return providerAddress;
	}

	public void setProviderAddress(String providerAddress) {
		this.providerAddress = providerAddress;
	}

	public String getProviderCityName() {
		return providerCityName;
	}

	public void setProviderCityName(String providerCityName) {
		this.providerCityName = providerCityName;
	}

	public int getProviderId() {
		return providerId;
	}

	public void setProviderId(int providerId) {
		this.providerId = providerId;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public List<String> getProviderPhones() {
		return providerPhones;
	}

	public void setProviderPhones(List<String> providerPhones) {
		this.providerPhones = providerPhones;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {

	}

	@Override
	public String toString() {
		return "EvaluateCarDetailMyPriceInfo{" +
				"daysFromUpdateDate=" + daysFromUpdateDate +
				", deliveryType='" + deliveryType + '\'' +
				", itemNumber=" + itemNumber +
				", minAmount=" + minAmount +
				", myPriceOptPrice=" + myPriceOptPrice +
				", myPriceRetailPrice=" + myPriceRetailPrice +
				", providerAddress='" + providerAddress + '\'' +
				", providerCityName='" + providerCityName + '\'' +
				", providerId=" + providerId +
				", providerName='" + providerName + '\'' +
				", providerPhones=" + providerPhones +
				", updateDate=" + updateDate +
				", workType='" + workType + '\'' +
				'}';
	}
}
