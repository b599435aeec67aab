/*
 * Turns a replies JSON reply into a list of RepliesItem objects plus one status message. parseData
 * rebuilds the list from scratch on each call, stores ExecutionResult or ErrorText as the message,
 * and maps each entry of the Replies array to an item field by field. getItems and getMessage then
 * expose what was parsed.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alrevik.client.activity.replies.RepliesItem;

public class MyRepliesResponse extends BaseResponse {
    private final String TAG = MyRepliesResponse.class.getSimpleName();

    private ArrayList<RepliesItem> items;

    public ArrayList<RepliesItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<RepliesItem> items) {
        this.items = items;
    }

    /**
     * Despite its name this holds whichever of ExecutionResult or ErrorText was read last, and it
     * is reached only through getMessage and setMessage.
     */
    private String ExecutionResult;

    public String getMessage() {
        return ExecutionResult;
    }

    public void setMessage(String message) {
        this.ExecutionResult = message;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // A fresh list on each call means an earlier parse's replies are dropped, not appended to.
        this.setItems(new ArrayList<RepliesItem>());

        if (json.has("ExecutionResult")) {
            this.setMessage(json.getString("ExecutionResult"));
        }

        // Checked after ExecutionResult, so when both keys are sent ErrorText overwrites it and
        // becomes the message.
        if (json.has("ErrorText")) {
            this.setMessage(json.getString("ErrorText"));
        }

        // An empty array stands in when Replies is absent, so the loop adds nothing and items
        // stays an empty list rather than null.
        JSONArray replies = new JSONArray();
        if (json.has("Replies")) {
            replies = json.getJSONArray("Replies");
        }

        if (replies.length() > 0) {
            for (int i = 0; i < replies.length(); i++) {
                JSONObject reply = replies.getJSONObject(i);

                RepliesItem item = new RepliesItem();
                // All seven keys are read with getString or getInt, which throw JSONException when
                // a key is missing, so one incomplete reply aborts the whole parse.
                item.setManufacturerName(reply.getString("ManufacturerName"));
                item.setReplyText(reply.getString("ReplyText"));
                item.setReplyRate(reply.getInt("RateValue"));
                item.setModerationComment(reply.getString("ModerationComment"));
                item.setModerationState(reply.getString("ModerationState"));
                item.setReplyDate(reply.getString("ReplyDate"));
                item.setManufacturerKey(reply.getString("ManufacturerKey"));

                this.getItems().add(item);
            }
        }
    }

    @Override
    public String toString() {
        return "MyRepliesResponse{" +
                "items=" + items +
                "} " + super.toString();
    }
}
