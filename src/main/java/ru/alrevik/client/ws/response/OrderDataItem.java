/*
 * Holds one order of the user as plain fields set through setters, with no checks of its own. Its
 * status, amounts, issue point, delivery dates and lines are kept as given, so any consistency
 * between them, such as the paid part against the total, is up to whoever fills it.
 */
package ru.alrevik.client.ws.response;

import java.util.Date;
import java.util.List;

/**
 * An order of the user with its status, amounts, delivery dates and lines.
 */
public class OrderDataItem {

    private int id;
    private int statusCode;
    private String statusName;
    private int managerId;
    private String managerName;
    /**
     * The getter returns this same Date object, so changing the returned Date changes the order's
     * date too.
     */
    private Date orderDate;
    private boolean expanded;
    /**
     * Amounts are doubles, so sums of them can carry binary rounding error; for example, 0.1 + 0.2
     * is not exactly 0.3.
     */
    private double orderAmount;
    private double paidAmount;
    /**
     * -1 when the server sends a null issue point.
     */
    private int issuePointId;
    /**
     * Both delivery dates are null until set.
     */
    private Date maxDeliveryDate;
    private Date possiblyDeliveryDate;
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<OrderDataItemProduct> products;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setManagerId(int managerId) {
        this.managerId = managerId;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    /**
     * Returns 0 when the setter was never called, which is not the -1 used for a null issue point.
     */
    public int getIssuePointId() {
        return issuePointId;
    }

    public void setIssuePointId(int issuePointId) {
        this.issuePointId = issuePointId;
    }

    public Date getMaxDeliveryDate() {
        return maxDeliveryDate;
    }

    public void setMaxDeliveryDate(Date maxDeliveryDate) {
        this.maxDeliveryDate = maxDeliveryDate;
    }

    public Date getPossiblyDeliveryDate() {
        return possiblyDeliveryDate;
    }

    public void setPossiblyDeliveryDate(Date possiblyDeliveryDate) {
        this.possiblyDeliveryDate = possiblyDeliveryDate;
    }

    public List<OrderDataItemProduct> getProducts() {
        return products;
    }

    public void setProducts(List<OrderDataItemProduct> products) {
        this.products = products;
    }
}
