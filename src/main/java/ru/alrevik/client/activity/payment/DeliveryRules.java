/*
 * Carries one department's delivery options: an office-only issue flag, a minimum order sum for
 * city delivery, a regional restriction flag, extra free text and the department's location as an
 * Android Location. The no-argument constructor leaves both flags false, the sum 0 and the text
 * and location null, while the other constructor sets all five at once.
 */
package ru.alrevik.client.activity.payment;

import android.location.Location;

public class DeliveryRules {
    /**
     * When true, PaymentFragment passes an empty string instead of the city-delivery sentence into
     * its office description.
     */
    private boolean OnlyOfficeIssueAllowed;
    /**
     * Formatted into the city-delivery sentence only while OnlyOfficeIssueAllowed is false; as an
     * int it cannot hold fractional sums.
     */
    private int CityDeliveryMinimumSum;
    private boolean RegionDeliveryRestricted;
    private String DeliveryAdditionalInformation;
    /**
     * An android.location.Location, which ties this class to the Android framework.
     */
    private Location DepartmentCoords;

    public DeliveryRules() {
    }

    public DeliveryRules(boolean onlyOfficeIssueAllowed, int cityDeliveryMinimumSum, boolean regionDeliveryRestricted, String deliveryAdditionalInformation, Location departmentCoords) {
        OnlyOfficeIssueAllowed = onlyOfficeIssueAllowed;
        CityDeliveryMinimumSum = cityDeliveryMinimumSum;
        RegionDeliveryRestricted = regionDeliveryRestricted;
        DeliveryAdditionalInformation = deliveryAdditionalInformation;
        DepartmentCoords = departmentCoords;
    }

    public boolean isOnlyOfficeIssueAllowed() {
        return OnlyOfficeIssueAllowed;
    }

    public void setOnlyOfficeIssueAllowed(boolean onlyOfficeIssueAllowed) {
        OnlyOfficeIssueAllowed = onlyOfficeIssueAllowed;
    }

    public int getCityDeliveryMinimumSum() {
        return CityDeliveryMinimumSum;
    }

    public void setCityDeliveryMinimumSum(int cityDeliveryMinimumSum) {
        CityDeliveryMinimumSum = cityDeliveryMinimumSum;
    }

    public boolean isRegionDeliveryRestricted() {
        return RegionDeliveryRestricted;
    }

    public void setRegionDeliveryRestricted(boolean regionDeliveryRestricted) {
        RegionDeliveryRestricted = regionDeliveryRestricted;
    }

    public String getDeliveryAdditionalInformation() {
        return DeliveryAdditionalInformation;
    }

    public void setDeliveryAdditionalInformation(String deliveryAdditionalInformation) {
        DeliveryAdditionalInformation = deliveryAdditionalInformation;
    }

    public Location getDepartmentCoords() {
        return DepartmentCoords;
    }

    public void setDepartmentCoords(Location departmentCoords) {
        DepartmentCoords = departmentCoords;
    }
}
