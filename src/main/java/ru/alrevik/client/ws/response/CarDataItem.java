/*
 * Carries one car of the user's garage as plain fields set through setters, with no checks of its
 * own, so whatever the caller passes, null included, is kept as is. Its toString builds the label
 * a list or spinner shows, from mark, model and year.
 */
package ru.alrevik.client.ws.response;

/**
 * A car from the user's garage; shown in spinners by mark, model and year.
 */
public class CarDataItem {

    private long id;
    private String mark;
    private String model;
    /**
     * Stored as a plain number; toString leaves it out of the label for any value not above zero,
     * negatives included.
     */
    private int year;
    private String enginePower;
    private String engineVolume;
    private String engineModel;
    /**
     * Steering wheel side as text; null when the server sends none.
     */
    private String rulePosition;
    private String assyNumber;
    private String basketNumber;
    private String color;
    /**
     * VIN, or the frame number for right-hand drive cars.
     */
    private String vinCode;
    private String regNumber;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setEnginePower(String enginePower) {
        this.enginePower = enginePower;
    }

    public void setEngineVolume(String engineVolume) {
        this.engineVolume = engineVolume;
    }

    public void setEngineModel(String engineModel) {
        this.engineModel = engineModel;
    }

    public String getRulePosition() {
        return rulePosition;
    }

    public void setRulePosition(String rulePosition) {
        this.rulePosition = rulePosition;
    }

    public void setAssyNumber(String assyNumber) {
        this.assyNumber = assyNumber;
    }

    public void setBasketNumber(String basketNumber) {
        this.basketNumber = basketNumber;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getVinCode() {
        return vinCode;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }

    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    /**
     * Worked example: mark "M", model "Q" and year 2010 give "M Q 2010", while year 0 gives "M Q".
     * A null mark or model is printed as the text "null", as Java string concatenation does.
     */
    @Override
    public String toString() {
        // A year of 0 means none was given.
        return mark + " " + model + (year > 0 ? " " + year : "");
    }
}
