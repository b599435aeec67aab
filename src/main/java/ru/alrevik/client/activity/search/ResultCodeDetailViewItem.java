/*
 * A mutable record for one search result line (identifiers, text fields, prices, stock count,
 * delivery range and flags) that Android can pass between components as a Parcelable. Setters fill
 * it and getters read it, and getCountMultiplicity turns a non-positive multiplicity into 1.
 * writeToParcel flattens the fields in a fixed order, and the private Parcel constructor, reached
 * through CREATOR, reads them back in exactly that order, so the two lists must change together.
 * The round trip is not exact: on write, nulls, empty strings and negative numbers are normalized,
 * as traced at the methods below.
 */
package ru.alrevik.client.activity.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import ru.alrevik.client.ws.response.EvaluateCarDetailMyPriceInfo;

public class ResultCodeDetailViewItem implements Parcelable {
	/**
	 * Boxed so it can be null, but writeToParcel sends null as 0, so after a round trip it is
	 * never null.
	 */
	private Long id;
	private String code;
	private String name;
	private String detailArtNumber;
	private String manufacturer;
	private int count;
	private int minDeliveryTime;
	private int maxDeliveryTime;
	private double managerPrice;
	private double basePrice;
    private double clientPrice;
	private long providerId;
	private double supplyPercent;
	private boolean applying;
	private boolean images;
	private boolean properties;
	private EvaluateCarDetailMyPriceInfo myPriceInfo;
	private String source;
    private int issuePointId;
    /**
     * Read through getCountMultiplicity, which never returns less than 1, while the raw value,
     * including 0 or negatives, is what gets parcelled.
     */
    private int CountMultiplicity;
    private String itemHash;
    private boolean officialDealer;

    /**
     * Example: a stored 0 or -3 yields 1 and a stored 6 yields 6, so an unset field (default 0)
     * reads as 1.
     */
    public int getCountMultiplicity() {
        return CountMultiplicity <= 0 ? 1 : CountMultiplicity; // Если пришло значение <= 0, возвращаем 1 (без кратности)
    }

    public void setCountMultiplicity(int countMultiplicity) {
        CountMultiplicity = countMultiplicity;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(double basePrice) {
        this.basePrice = basePrice;
    }

    public Long getId() {
		return id;
	}

    public void setItemHash(String itemHash) {
        this.itemHash = itemHash;
    }

    public String getItemHash() {
        return itemHash;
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

	public String getDetailArtNumber() {
		return detailArtNumber;
	}

	public void setDetailArtNumber(String detailArtNumber) {
		this.detailArtNumber = detailArtNumber;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getMinDeliveryTime() {
        return minDeliveryTime;
    }

    public void setMinDeliveryTime(int minDeliveryTime) {
        this.minDeliveryTime = minDeliveryTime;
    }

    public int getMaxDeliveryTime() {
        return maxDeliveryTime;
    }

    public void setMaxDeliveryTime(int maxDeliveryTime) {
        this.maxDeliveryTime = maxDeliveryTime;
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

    public EvaluateCarDetailMyPriceInfo getMyPriceInfo() {
        return myPriceInfo;
    }

    public void setMyPriceInfo(EvaluateCarDetailMyPriceInfo myPriceInfo) {
        this.myPriceInfo = myPriceInfo;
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
     * basePrice, issuePointId, CountMultiplicity and itemHash are not included, so log output does
     * not show them.
     */
    @Override
	public String toString() {
		return "ResultCodeDetailViewItem{" +
				"id=" + id +
				", code='" + code + '\'' +
				", name='" + name + '\'' +
				", detailArtNumber='" + detailArtNumber + '\'' +
				", manufacturer='" + manufacturer + '\'' +
				", count=" + count +
                ", minDeliveryTime=" + minDeliveryTime +
                ", maxDeliveryTime=" + maxDeliveryTime +
                ", managerPrice=" + managerPrice +
				", clientPrice=" + clientPrice +
				", providerId=" + providerId +
				", supplyPercent=" + supplyPercent +
                ", myPriceInfo=" + myPriceInfo +
				", source='" + source + '\'' +
				", applying=" + applying +
				", images=" + images +
				", properties=" + properties +
				", officialDealer=" + officialDealer +
				'}';
	}

	public ResultCodeDetailViewItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id != null ? id : 0);
		dest.writeString(!TextUtils.isEmpty(code) ? code : "");
		dest.writeString(!TextUtils.isEmpty(name) ? name : "");
		dest.writeString(!TextUtils.isEmpty(detailArtNumber) ? detailArtNumber : "");
		dest.writeString(!TextUtils.isEmpty(manufacturer) ? manufacturer : "");
        dest.writeInt(count > 0 ? count : 0);
        dest.writeInt(minDeliveryTime > 0 ? minDeliveryTime : 0);
        dest.writeInt(maxDeliveryTime > 0 ? maxDeliveryTime : 0);
        dest.writeDouble(managerPrice > 0 ? managerPrice : 0);
        dest.writeDouble(clientPrice > 0 ? clientPrice : 0);
		dest.writeLong(providerId > 0 ? providerId : 0);
		dest.writeDouble(supplyPercent > 0 ? supplyPercent : 0);
		// writeParcelable records the class name so the reader can recreate the object, which is
		// then loaded with the class loader of EvaluateCarDetailMyPriceInfo.
		dest.writeParcelable(myPriceInfo, flags);
        dest.writeString(!TextUtils.isEmpty(source) ? source : "");
        dest.writeByte((byte) (applying ? 1 : 0));
		dest.writeByte((byte) (images ? 1 : 0));
		dest.writeByte((byte) (properties ? 1 : 0));
        // Written without clamping, unlike the other numbers.
        dest.writeInt(issuePointId);
        dest.writeDouble(basePrice);
        dest.writeInt(CountMultiplicity);
        // Alone among the strings, itemHash is written as is, so a null survives the round trip as
        // null.
        dest.writeString(itemHash);
        dest.writeByte((byte) (officialDealer ? 1 : 0));
	}

	/**
	 * Reads the fields in the same order writeToParcel wrote them. A mismatch would shift every
	 * later read and fill fields with the wrong values. Only CREATOR calls it.
	 */
	private ResultCodeDetailViewItem(final Parcel src) {
		id = src.readLong();
		code = src.readString();
		name = src.readString();
		detailArtNumber = src.readString();
		manufacturer = src.readString();
		count = src.readInt();
        minDeliveryTime = src.readInt();
        maxDeliveryTime = src.readInt();
        managerPrice = src.readDouble();
        clientPrice = src.readDouble();
        providerId = src.readLong();
        supplyPercent = src.readDouble();
        myPriceInfo = src.readParcelable(EvaluateCarDetailMyPriceInfo.class.getClassLoader());
		source = src.readString();
		// Any nonzero byte is true, matching the 1/0 encoding used on write.
		applying = src.readByte() != 0;
		images = src.readByte() != 0;
		properties = src.readByte() != 0;
        issuePointId = src.readInt();
        basePrice = src.readDouble();
        CountMultiplicity = src.readInt();
        itemHash = src.readString();
        officialDealer = src.readByte() != 0;
	}

	/**
	 * Android looks up this static CREATOR field to rebuild single instances and arrays from a
	 * Parcel, so its name and type are fixed by the Parcelable contract.
	 */
	public static final Creator<ResultCodeDetailViewItem> CREATOR = new Creator<ResultCodeDetailViewItem>() {
		public ResultCodeDetailViewItem createFromParcel(Parcel source) {
			return new ResultCodeDetailViewItem(source);
		}

		public ResultCodeDetailViewItem[] newArray(int size) {
			return new ResultCodeDetailViewItem[size];
		}
	};
}
