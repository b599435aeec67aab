/*
 * Reads the payment link string out of an order payment reply and exposes it through
 * getPaymentLink.
 */
package ru.alrevik.client.ws.response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayLinkResponse  extends BaseResponse{
    private String paymentLink;

    public String getPaymentLink() {
        return paymentLink;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // The key is spelled lower-case paymentLink, and getString throws JSONException if it is
        // absent.
        this.setPaymentLink(json.getString("paymentLink"));
    }

    @Override
    public String toString() {
        return "OrderPayLinkResponse{" +
                "paymentLink=" + paymentLink +
                "} " + super.toString();
    }
}
