/*
 * Keeps the user's orders in one list, created on first access. getOrders returns that same
 * mutable list every time, so callers add and clear in place.
 */
package ru.alrevik.client.dal;

import java.util.ArrayList;
import java.util.List;

import ru.alrevik.client.ws.response.OrderDataResponse;

/**
 * Кэш покупок пользователя
 */
public class OrderCacheManager {
    /**
     * Список покупок пользователя.
     */
    private List<OrderDataResponse> mOrders;

    public List<OrderDataResponse> getOrders() {
        if (mOrders == null) {
            mOrders = new ArrayList<>();
        }
        return mOrders;
    }
}
