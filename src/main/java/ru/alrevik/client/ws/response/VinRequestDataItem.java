/*
 * Holds one VIN request as a plain mutable bean: each field is written through its setter and read
 * back through its getter, with no checks, conversions or copying between them. Until a setter
 * runs, object fields read as null, the numbers as 0 and itemsArchive as false.
 */
package ru.alrevik.client.ws.response;

import java.util.Date;
import java.util.List;

/**
 * A VIN request of the user: car data, status, manager's answer and the parts found.
 */
public class VinRequestDataItem {

    private int id;
    /**
     * The three dates are independent fields; nothing here ties closeDate or archiveDate to
     * sendDate or to the status.
     */
    private Date sendDate;
    private Date closeDate;
    private Date archiveDate;
    /**
     * Car data as name/value pairs in the server's order.
     */
    private List<Property> carData;
    /**
     * The code and its display name are set separately, and nothing here keeps them consistent
     * with each other.
     */
    private int statusCode;
    private String statusName;
    private String requestedDetails;
    private String managerName;
    /**
     * True when the found parts are archived.
     */
    private boolean itemsArchive;
    /**
     * Kept as the very list passed to setFoundedItems, so changes the caller makes later to that
     * list show through getFoundedItems; the same holds for carData.
     */
    private List<VinRequestDataItemFoundedItem> foundedItems;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }

    public void setCloseDate(Date closeDate) {
        this.closeDate = closeDate;
    }

    public Date getArchiveDate() {
        return archiveDate;
    }

    public void setArchiveDate(Date archiveDate) {
        this.archiveDate = archiveDate;
    }

    public List<Property> getCarData() {
        return carData;
    }

    public void setCarData(List<Property> carData) {
        this.carData = carData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getRequestedDetails() {
        return requestedDetails;
    }

    public void setRequestedDetails(String requestedDetails) {
        this.requestedDetails = requestedDetails;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public boolean getItemsArchive() {
        return itemsArchive;
    }

    public void setItemsArchive(boolean itemsArchive) {
        this.itemsArchive = itemsArchive;
    }

    public List<VinRequestDataItemFoundedItem> getFoundedItems() {
        return foundedItems;
    }

    public void setFoundedItems(List<VinRequestDataItemFoundedItem> foundedItems) {
        this.foundedItems = foundedItems;
    }
}
