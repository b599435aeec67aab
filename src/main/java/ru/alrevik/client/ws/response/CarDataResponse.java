/*
 * Converts the "UserAutomobiles" array of a successful reply into a list of CarDataItem objects,
 * one for each array entry and in the same order. BaseResponse.parse calls parseData only after
 * OperationSuccess is true, and the list is published only once every entry has parsed.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Класс ответа для запроса автомобилей
 */
public class CarDataResponse extends BaseResponse {

    private List<CarDataItem> items;

    public List<CarDataItem> getItems() {
        return items;
    }

    public void setItems(List<CarDataItem> items) {
        this.items = items;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        List<CarDataItem> data = new ArrayList<CarDataItem>();

        // getJSONArray requires the key; a reply without it throws, the base parser records the
        // error and items stays null.
        JSONArray userAutomobiles = json.getJSONArray("UserAutomobiles");
        if(userAutomobiles.length() > 0) {
            for(int i = 0; i < userAutomobiles.length(); i++) {
                JSONObject ua = userAutomobiles.getJSONObject(i);
                CarDataItem item = new CarDataItem();
                // The id is read as a long, while every other field except the year is kept as a
                // string.
                item.setId(ua.getLong("AutomobileId"));
                item.setMark(ua.getString("AutomobileMark"));
                item.setModel(ua.getString("AutomobileModel"));
                // NumberUtils.toInt returns 0 for an empty or non-numeric year instead of
                // throwing, so "" becomes 0.
                item.setYear(NumberUtils.toInt(ua.getString("AutomobileYear")));
                item.setEnginePower(ua.getString("Automobile_EnginePower"));
                item.setEngineVolume(ua.getString("Automobile_EngineVolume"));
                item.setEngineModel(ua.getString("Automobile_EngineModel"));
                // The rule position is the only optional field; absent or JSON null leaves it
                // unset, while any other missing key throws and aborts the parse.
                if(!ua.isNull("AutomobileRulePosition")) {
                    item.setRulePosition(ua.getString("AutomobileRulePosition"));
                }
                item.setAssyNumber(ua.getString("AutomobileAssyNumber"));
                item.setBasketNumber(ua.getString("AutomobileBasketNumber"));
                item.setColor(ua.getString("AutomobileColor"));
                item.setVinCode(ua.getString("AutomobileVinCode"));
                item.setRegNumber(ua.getString("AutomobileRegNumber"));
                data.add(item);
            }
        }

        // Items are assigned only after the loop, so a failure partway through leaves items null
        // rather than partial.
        setItems(data);
    }

    @Override
    public String toString() {
        return "CarDataResponse{" +
                "items=" + items +
                "} " + super.toString();
    }
}
