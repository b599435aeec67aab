package ru.alrevik.client.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A node of the car parts catalogue tree; parcelable so the path of nodes survives screen changes.
 */
public class CarNodeItem implements Parcelable {

    private int id;

    private String name;

    /**
     * Parcelled together with the other fields, though only a setter exists here.
     */
    private int parentId;

    /**
     * True when the node has child nodes; a leaf node leads to its parts list.
     */
    private boolean descendants;

    /**
     * Empty instance to be filled through the setters.
     */
    public CarNodeItem() {
    }

    /**
     * Reads in the same order writeToParcel writes. Changing one order without the other mixes up
     * the fields.
     */
    protected CarNodeItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        parentId = in.readInt();
        // The flag travels as an int, 1 for true and 0 for false.
        descendants = in.readInt() != 0;
    }

    public static final Creator<CarNodeItem> CREATOR = new Creator<CarNodeItem>() {
        @Override
        public CarNodeItem createFromParcel(Parcel in) {
            return new CarNodeItem(in);
        }

        @Override
        public CarNodeItem[] newArray(int size) {
            return new CarNodeItem[size];
        }
    };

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

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public boolean isDescendants() {
        return descendants;
    }

    public void setDescendants(boolean descendants) {
        this.descendants = descendants;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(parentId);
        dest.writeInt(descendants ? 1 : 0);
    }

    /**
     * The node name, as the category spinner shows it.
     */
    @Override
    public String toString() {
        return name;
    }
}
