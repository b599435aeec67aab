/*
 * Turns the "Departments" array of a service reply into a list of DepartmentDetail objects. Each
 * department also gets its own list of DepartmentIssuePoint entries, read from a nested
 * "AdditionalIssuePoints" array. parseData overrides a hook of BaseResponse and fills the
 * departments field through its setter and getter, so callers read the result with getDepartments
 * once parsing has run. Required keys are read with get* calls that throw JSONException when
 * missing, while the city and phone keys are optional.
 */
package ru.alrevik.client.ws.response;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentDetailListResponse extends BaseResponse{

	/**
	 * Stays null when the reply has no "Departments" key. Once that key is present, it becomes a
	 * fresh list that replaces any earlier one.
	 */
	private List<DepartmentDetail> departments;

	public List<DepartmentDetail> getDepartments() {
		return departments;
	}

	public void setDepartments(List<DepartmentDetail> departments) {
		this.departments = departments;
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		if(data.has("Departments")){
			setDepartments(new ArrayList<DepartmentDetail>());
			// optJSONArray returns null when the value is JSON null or not an array, so such a
			// reply gives an empty list rather than an exception.
			JSONArray departmentsJsonArray = data.optJSONArray("Departments");
			if(departmentsJsonArray != null){
				for(int i = 0; i < departmentsJsonArray.length(); i++){
					JSONObject departmentJSonObject = departmentsJsonArray.getJSONObject(i);
					DepartmentDetail department = new DepartmentDetail();
					department.setId(departmentJSonObject.getInt("DepartmentId"));
					department.setPublishState(departmentJSonObject.getInt("PublishState"));
					department.setName(departmentJSonObject.getString("DepartmentName"));
					// isNull is true both for an absent key and for a JSON null, so these four
					// fields are left unset in either case.
					if(!departmentJSonObject.isNull("DepartmentCityName"))
						department.setCityName(departmentJSonObject.getString("DepartmentCityName"));
					if(!departmentJSonObject.isNull("DepartmentCityId"))
						department.setCityId(departmentJSonObject.getInt("DepartmentCityId"));
					if(!departmentJSonObject.isNull("DepartmentFullPhone1"))
						department.setPhone1(departmentJSonObject.getString("DepartmentFullPhone1"));
					if(!departmentJSonObject.isNull("DepartmentFullPhone2"))
						department.setPhone2(departmentJSonObject.getString("DepartmentFullPhone2"));
					department.setSkype(departmentJSonObject.getString("DepartmentSkype"));
					department.setOfficeAddress(departmentJSonObject.getString("DepartmentOfficeAddress"));
					department.setEmail(departmentJSonObject.getString("DepartmentEmail"));
					department.setWebsite(departmentJSonObject.getString("DepartmentWebsiteLink"));
					department.setPrepaymentValue(departmentJSonObject.getInt("DepartmentPrepaymentValue"));
					// Coordinates are read leniently. If "Latitude" fails, "Longitude" is skipped
					// too, the error is logged, and the department is still added without
					// coordinates.
					try {
						department.setLatitude(departmentJSonObject.getDouble("Latitude"));
						department.setLongitude(departmentJSonObject.getDouble("Longitude"));
					} catch (Exception e) {
						Log.e(TAG, "Ошибка парсинга JSON", e);
					}
					// A missing "hasSmsGateway" key means true. A key that is present must hold a
					// boolean or the strings true/false, or the parse fails.
					if(departmentJSonObject.has("hasSmsGateway")){
						department.setHasSmsGateway(departmentJSonObject
								.getBoolean("hasSmsGateway"));
					}else{
						department.setHasSmsGateway(true);
					}
					// The issue-point list is created only for a non-empty array, so a department
					// without issue points keeps whatever DepartmentDetail holds by default. Issue
					// points reuse the department keys plus "IssuePointId". Unlike a department's,
					// their coordinates are required, and a missing one ends the parse.
					JSONArray additionalIssuePoints = departmentJSonObject.optJSONArray("AdditionalIssuePoints");
					if(additionalIssuePoints!=null && additionalIssuePoints.length()>0){
						department.setAdditionalIssuePoints(new ArrayList<DepartmentIssuePoint>());
						for(int j=0;j<additionalIssuePoints.length(); j++){
							DepartmentIssuePoint issuePoint = new DepartmentIssuePoint();
							JSONObject issuePointJsonObject = additionalIssuePoints.getJSONObject(j);
							issuePoint.setId(issuePointJsonObject.getInt("DepartmentId"));
							issuePoint.setPublishState(issuePointJsonObject.getInt("PublishState"));
							issuePoint.setIssuePointId(issuePointJsonObject.getInt("IssuePointId"));
							issuePoint.setName(issuePointJsonObject.getString("DepartmentName"));
							if(!issuePointJsonObject.isNull("DepartmentCityName"))
								issuePoint.setCityName(issuePointJsonObject.getString("DepartmentCityName"));
							if(!issuePointJsonObject.isNull("DepartmentCityId"))
								issuePoint.setCityId(issuePointJsonObject.getInt("DepartmentCityId"));
							if(!issuePointJsonObject.isNull("DepartmentFullPhone1"))
								issuePoint.setPhone1(issuePointJsonObject.getString("DepartmentFullPhone1"));
							if(!issuePointJsonObject.isNull("DepartmentFullPhone2"))
								issuePoint.setPhone2(issuePointJsonObject.getString("DepartmentFullPhone2"));
							issuePoint.setSkype(issuePointJsonObject.getString("DepartmentSkype"));
							issuePoint.setOfficeAddress(issuePointJsonObject.getString("DepartmentOfficeAddress"));
							issuePoint.setEmail(issuePointJsonObject.getString("DepartmentEmail"));
							issuePoint.setWebsite(issuePointJsonObject.getString("DepartmentWebsiteLink"));
							issuePoint.setPrepaymentValue(issuePointJsonObject.getInt("DepartmentPrepaymentValue"));
							issuePoint.setLatitude(issuePointJsonObject.getDouble("Latitude"));
							issuePoint.setLongitude(issuePointJsonObject.getDouble("Longitude"));
							if(issuePointJsonObject.has("hasSmsGateway")){
								issuePoint.setHasSmsGateway(issuePointJsonObject
										.getBoolean("hasSmsGateway"));
							}else{
								issuePoint.setHasSmsGateway(true);
							}
							department.getAdditionalIssuePoints().add(issuePoint);
						}
					}
					getDepartments().add(department);
				}
			}
		}
	}
}
