/*
 * Pairs a brand name with the cars listed under it, one pager page per instance; ordering by brand
 * lets Collections.sort put the pages in name order.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.applicability;

import java.util.List;

import ru.alrevik.client.ws.response.EvaluateDetailInfoArlSupplyCar;

public class BrandViewItem implements Comparable<BrandViewItem> {
    /**
     * Наименование раздела
     */
    private String brand;

    /**
     * Список элементов
     */
    private List<EvaluateDetailInfoArlSupplyCar> items;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public List<EvaluateDetailInfoArlSupplyCar> getItems() {
        return items;
    }

    public void setItems(List<EvaluateDetailInfoArlSupplyCar> items) {
        this.items = items;
    }

    @Override
    public int compareTo(BrandViewItem another) {
        // Case-sensitive String comparison, so "Audi" sorts before "audi"; a null brand throws
        // NullPointerException.
        return this.getBrand().compareTo(another.getBrand());
    }
}
