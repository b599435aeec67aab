package ru.alrevik.client.ws.response;

/**
 * Delivery time range of a stock offer, in days.
 */
public class EvaluateCarDetailDelivery {

    /**
     * Whole days. OrderProductItem.deliveryTime carries such a range as "min-max" text.
     */
    private int minDeliveryTime;
    private int maxDeliveryTime;
    /**
     * Delivery text as the server sent it.
     */
    private String originalString;

    public int getMinDeliveryTime() {
        return minDeliveryTime;
    }

    public void setMinDeliveryTime(int minDeliveryTime) {
        this.minDeliveryTime = minDeliveryTime;
    }

    public int getMaxDeliveryTime() {
        return maxDeliveryTime;
    }

    public void setMaxDeliveryTime(int maxDeliveryTime) {
        this.maxDeliveryTime = maxDeliveryTime;
    }

    public void setOriginalString(String originalString) {
        this.originalString = originalString;
    }
}
