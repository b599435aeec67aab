/*
 * Reads the Departments array of the server answer into DepartmentDetail objects, kept in the
 * order the server sends them. Each entry gets only its id, name and city name.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Short list of the departments: id, name and city of each.
 */
public class DepartmentListResponse extends BaseResponse {

    private List<DepartmentDetail> departments;

    public List<DepartmentDetail> getDepartments() {
        return departments;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // The list is replaced on every parse. If the Departments key is missing, getJSONArray
        // throws and the list stays empty; if an entry fails partway, the entries read before it
        // stay in the list.
        departments = new ArrayList<>();
        JSONArray array = json.getJSONArray("Departments");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            DepartmentDetail department = new DepartmentDetail();
            department.setId(item.getInt("DepartmentId"));
            department.setName(item.getString("DepartmentName"));
            // isNull is true both for a missing key and for JSON null, so in either case the city
            // name stays null.
            if (!item.isNull("DepartmentCityName"))
                department.setCityName(item.getString("DepartmentCityName"));
            departments.add(department);
        }
    }
}
