package ru.alrevik.client.ws.response;

/**
 * A car model of a brand; shown by name in lists.
 */
public class BrandModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The name alone, so a list shows no id. Null while no name is set.
        return name;
    }
}
