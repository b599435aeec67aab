/*
 * Holds the text search hits parsed from TextSearchResultItem, in reply order. The list is null
 * unless that section was present.
 */
package ru.alrevik.client.ws.response;

import java.util.List;

public class EvaluateTextSearchResults {
    private List<EvaluateTextSearchDataItem> items;

    public List<EvaluateTextSearchDataItem> getItems() {
        return items;
    }

    public void setItems(List<EvaluateTextSearchDataItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "EvaluateTextSearchResults{" +
                "items=" + items +
                '}';
    }
}
