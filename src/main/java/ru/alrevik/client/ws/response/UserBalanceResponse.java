/*
 * Parses a balance reply into the current balance and the list of past payments. parseData sets a
 * fresh list, reads CurrentBalance, then appends one UserBalancePaymentItem per PaymentsList entry
 * directly to that list. Both top-level keys are required, and OrderId is the only optional key
 * within a payment.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBalanceResponse extends BaseResponse {
    private List<UserBalancePaymentItem> PaymentsList;
    private int CurrentBalance;

    public List<UserBalancePaymentItem> getPaymentsList() {
        return PaymentsList;
    }

    public void setPaymentsList(List<UserBalancePaymentItem> paymentsList) {
        PaymentsList = paymentsList;
    }

    public int getCurrentBalance() {
        return CurrentBalance;
    }

    public void setCurrentBalance(int currentBalance) {
        CurrentBalance = currentBalance;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // The list has to be assigned before the loop, because entries are added straight to the
        // PaymentsList field rather than through a setter.
        this.setPaymentsList(new ArrayList<UserBalancePaymentItem>());
        // getInt throws if CurrentBalance is missing or not numeric, before any payment is read.
        this.setCurrentBalance(json.getInt("CurrentBalance"));

        List<UserBalancePaymentItem> payments = new ArrayList<UserBalancePaymentItem>();
        // getJSONArray throws when PaymentsList is missing, so the reply must include it even when
        // there are no payments.
        JSONArray data = json.getJSONArray("PaymentsList");
        if (data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject val = data.getJSONObject(i);

                UserBalancePaymentItem item = new UserBalancePaymentItem();
                item.setId(val.getInt("Id"));
                item.setPayedSum(val.getInt("PayedSum"));
                item.setOperationDate(val.getString("OperationDate"));
                item.setOperationDateShort(val.getString("OperationDateShort"));
                item.setOperationDateFull(val.getString("OperationDateFull"));
                item.setUserId(val.getInt("UserId"));
                item.setIncrementType(val.getInt("IncrementType"));
                // Checking both has and isNull lets a payment without an order keep OrderId at its
                // default of 0 instead of throwing.
                if (val.has("OrderId") && !val.isNull("OrderId")) {
                    item.setOrderId(val.getInt("OrderId"));
                }
                item.setPaymentComment(val.getString("PaymentComment"));

                this.PaymentsList.add(item);
            }
        }
    }
}
