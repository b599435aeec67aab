package ru.alrevik.client.ws.response;

/**
 * A name/value pair: a car data entry of a VIN request or a part property.
 */
public class Property {

    /**
     * Both fields are null until set, and nothing here checks or trims what is set.
     */
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
