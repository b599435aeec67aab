package ru.alrevik.client.ws.request;

import java.util.List;

/**
 * The cart lines of an order, sent as the JSON "Items" parameter of MakeOrder.
 */
public class OrderItemsRequest {

    /**
     * The setter keeps the caller's list itself, so later changes to it are sent too.
     */
    private List<OrderProductItem> trayItems;

    public List<OrderProductItem> getTrayItems() {
        return trayItems;
    }

    public void setTrayItems(List<OrderProductItem> trayItems) {
        this.trayItems = trayItems;
    }
}
