/*
 * A DepartmentDetail that also keeps the issue point's own id, next to the inherited department
 * id.
 */
package ru.alrevik.client.ws.response;

public class DepartmentIssuePoint extends DepartmentDetail {
	private int issuePointId;

	public int getIssuePointId() {
		return issuePointId;
	}

	public void setIssuePointId(int issuePointId) {
		this.issuePointId = issuePointId;
	}
}
