/*
 * Holds the stock offers parsed from StockInfo.CarDetail, in reply order. The list is null unless
 * that section was present.
 */
package ru.alrevik.client.ws.response;

import java.util.List;

public class EvaluateStockInfo {
    private List<EvaluateCarDetail> carDetails;

    public List<EvaluateCarDetail> getCarDetails() {
        return carDetails;
    }

    public void setCarDetails(List<EvaluateCarDetail> carDetails) {
        this.carDetails = carDetails;
    }

    @Override
    public String toString() {
        return "EvaluateStockInfo{" +
                "carDetails=" + carDetails +
                '}';
    }
}
