/*
 * Wraps a list of EvaluateDetailCommonInfo entries with a getter, a setter and a toString that
 * prints it; items stays null until set.
 */
package ru.alrevik.client.ws.response;

import java.util.List;

public class EvaluateDetailsInfo {
    private List<EvaluateDetailCommonInfo> items;

    public List<EvaluateDetailCommonInfo> getItems() {
        return items;
    }

    public void setItems(List<EvaluateDetailCommonInfo> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "EvaluateDetailsInfo{" +
                "items=" + items +
                '}';
    }
}
