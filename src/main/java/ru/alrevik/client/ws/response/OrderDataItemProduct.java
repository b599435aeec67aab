/*
 * Holds one line of an order as plain fields set through setters, with no checks of its own. The
 * ordered count, delivered count and waiting count are separate fields, and the status code and
 * status name are stored apart, with nothing here tying them together.
 */
package ru.alrevik.client.ws.response;

/**
 * A line of an order: a part with its price, count and delivery state.
 */
public class OrderDataItemProduct {

    private int id;
    private String name;
    private String code;
    /**
     * A double, so totals built from price times count can carry binary rounding error.
     */
    private double price;
    private int count;
    private int statusCode;
    private String statusName;
    /**
     * Stored as given and not checked against count: a count of 5 with 2 delivered and 3 waiting
     * is kept exactly as is, and so are values that do not add up to the count.
     */
    private int deliveredCount;
    private int waitForDeliveryCount;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The code and the name are set separately, so nothing here guarantees they describe the same
     * status.
     */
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

    public int getDeliveredCount() {
        return deliveredCount;
    }

    public void setDeliveredCount(int deliveredCount) {
        this.deliveredCount = deliveredCount;
    }

    public int getWaitForDeliveryCount() {
        return waitForDeliveryCount;
    }

    public void setWaitForDeliveryCount(int waitForDeliveryCount) {
        this.waitForDeliveryCount = waitForDeliveryCount;
    }
}
