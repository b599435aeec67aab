/*
 * Converts the "ModificationsList" array of a successful reply into BrandModelModification
 * objects, kept in array order. BaseResponse.parse invokes parseData only after OperationSuccess
 * is true.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Класс ответа получения списка модификаций моделей
 */
public class BrandModelModificationListResponse extends BaseResponse {

    private List<BrandModelModification> modifications;

    public List<BrandModelModification> getModifications() {
        return modifications;
    }

    public void setModifications(List<BrandModelModification> modifications) {
        this.modifications = modifications;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // When the key is absent, modifications stays null rather than becoming empty.
        if(!json.has("ModificationsList")) {
            return;
        }

        setModifications(new ArrayList<BrandModelModification>());

        // optJSONArray gives null when the value is not an array, which leaves an empty list.
        JSONArray modifications = json.optJSONArray("ModificationsList");
        if(modifications != null) {
            for (int i = 0; i < modifications.length(); i++) {
                JSONObject m = modifications.getJSONObject(i);
                BrandModelModification item = new BrandModelModification();
                // TypId, ModifyInformation and EnginePowerHorses are required; a missing one
                // throws JSONException, the base parser sets success to false, and the list keeps
                // only the entries before it.
                item.setTypId(m.getInt("TypId"));
                item.setModifyInformation(m.getString("ModifyInformation"));
                item.setEnginePowerHorses(m.getDouble("EnginePowerHorses"));
                // EngineCode may be absent or JSON null, and in both cases the field stays null,
                // which toString treats as no code.
                if(!m.isNull("EngineCode")) {
                    item.setEngineCode(m.getString("EngineCode"));
                }
                getModifications().add(item);
            }
        }
    }

    @Override
    public String toString() {
        return "BrandModelModificationListResponse{" +
                "modifications=" + modifications +
                "} " + super.toString();
    }
}
