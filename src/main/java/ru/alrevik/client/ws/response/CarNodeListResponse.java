/*
 * Converts the "AutomobileNodesTree" array of a successful reply into a flat list of CarNodeItem
 * objects. Each item keeps its parent id and a descendants flag, so the tree can be rebuilt from
 * the list. BaseResponse.parse calls parseData only after OperationSuccess is true.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ответ получения списка узлов модели автомобиля
 */
public class CarNodeListResponse extends BaseResponse {

    private List<CarNodeItem> nodes;

    public List<CarNodeItem> getNodes() {
        return nodes;
    }

    public void setNodes(List<CarNodeItem> nodes) {
        this.nodes = nodes;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // The list is created before the key check, so getNodes is non-null after any successful
        // parse.
        setNodes(new ArrayList<CarNodeItem>());

        if(!json.has("AutomobileNodesTree")) {
            return;
        }

        JSONArray nodesArray = json.optJSONArray("AutomobileNodesTree");
        if(nodesArray != null) {
            for (int i = 0; i < nodesArray.length(); i++) {
                JSONObject nodeJson = nodesArray.getJSONObject(i);
                CarNodeItem item = new CarNodeItem();
                item.setId(nodeJson.getInt("StrId"));
                item.setName(nodeJson.getString("NodeName"));
                String parentId = nodeJson.getString("ParentNodeId");

                // Значение может прийти в одинарных кавычках - убрать их
                int pos = parentId.indexOf("'");
                // Quotes are stripped only when the first character is a quote, and the last
                // character is then dropped as well, so "'15'" becomes "15".
                if(pos == 0) {
                    parentId = parentId.substring(1, parentId.length() - 1);
                }

                // Integer.parseInt throws on an empty or non-numeric value, which aborts the
                // parse.
                item.setParentId(Integer.parseInt(parentId));
                // HasDescendants arrives as a number, and any count above zero marks the node as
                // having children.
                item.setDescendants(nodeJson.getInt("HasDescendants") > 0);
                getNodes().add(item);
            }
        }

    }

}
