/*
 * Holds the shared data of a part evaluation: the article number and manufacturer, equivalence
 * codes, accepted manufacturers, three flags and an issue-point id. It is a plain holder with
 * accessors and a toString.
 */
package ru.alrevik.client.ws.response;

import java.util.List;

public class EvaluateDetailCommonInfo {
    /**
     * Capitalised field name, reached through getItemHash and setItemHash like the other fields.
     */
    private String ItemHash;
	private List<String> acceptableManufacturers;
	/**
	 * A boxed Long, so it is null until set; unboxing that null into a long throws
	 * NullPointerException.
	 */
	private Long detailArlArtId;
	private String detailArtNumber;
	private String detailManufacturer;
	/**
	 * Both lists are stored and returned by reference, and they stay null unless set.
	 */
	private List<String> equivalenceCodes;
	/**
	 * The three flags start false and change only through their setters.
	 */
	private boolean applying;
	private boolean images;
	private boolean info;
	private int issuePointId;

    public String getItemHash() {
        return ItemHash;
    }

    public void setItemHash(String itemHash) {
        this.ItemHash = itemHash;
    }

    public List<String> getAcceptableManufacturers() {
		return acceptableManufacturers;
	}

	public void setAcceptableManufacturers(List<String> acceptableManufacturers) {
		this.acceptableManufacturers = acceptableManufacturers;
	}

	public Long getDetailArlArtId() {
		return detailArlArtId;
	}

	public void setDetailArlArtId(Long detailArlArtId) {
		this.detailArlArtId = detailArlArtId;
	}

	public String getDetailArtNumber() {
		return detailArtNumber;
	}

	public void setDetailArtNumber(String detailArtNumber) {
		this.detailArtNumber = detailArtNumber;
	}

	public String getDetailManufacturer() {
		return detailManufacturer;
	}

	public void setDetailManufacturer(String detailManufacturer) {
		this.detailManufacturer = detailManufacturer;
	}

	public List<String> getEquivalenceCodes() {
		return equivalenceCodes;
	}

	public void setEquivalenceCodes(List<String> equivalenceCodes) {
		this.equivalenceCodes = equivalenceCodes;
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

	public boolean isInfo() {
		return info;
	}

	public void setInfo(boolean info) {
		this.info = info;
	}

	public int getIssuePointId() {
		return issuePointId;
	}

	public void setIssuePointId(int issuePointId) {
		this.issuePointId = issuePointId;
	}

	@Override
	public String toString() {
		return "EvaluateDetailCommonInfo{" +
				"acceptableManufacturers=" + acceptableManufacturers +
				", detailArlArtId=" + detailArlArtId +
				", detailArtNumber='" + detailArtNumber + '\'' +
				", detailManufacturer='" + detailManufacturer + '\'' +
				", equivalenceCodes=" + equivalenceCodes +
				", applying=" + applying +
				", images=" + images +
				", info=" + info +
				'}';
	}
}
