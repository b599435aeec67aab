/*
 * Holds the contact email of a delivery info item, set through the constructor or the setter and
 * read back unchanged.
 */
package ru.alrevik.client.activity.payment;

public class CommonData {
    private String ContactEmail;

    public CommonData(String contactEmail) {
        this.ContactEmail = contactEmail;
    }

    public CommonData() {
    }

    public String getContactEmail() {
        return ContactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.ContactEmail = contactEmail;
    }
}
