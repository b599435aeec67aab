/*
 * Reads the "Photo" string of a reply and decodes it from Base64 into raw bytes.
 */
package ru.alrevik.client.ws.response;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentPhotoResponse extends BaseResponse {

	private byte[] photoContent;

	public byte[] getPhotoContent() {
		return photoContent;
	}

	public void setPhotoContent(byte[] photoContent) {
		this.photoContent = photoContent;
	}

	@Override
	protected void parseData(JSONObject dataResult) throws JSONException {
		if (dataResult.has("Photo")) {
			// An absent key or an empty string leaves photoContent untouched, which is null unless
			// it was set before. Invalid Base64 makes Base64.decode throw
			// IllegalArgumentException.
			String base64encodedPhoto = dataResult.getString("Photo");
			if (!base64encodedPhoto.isEmpty())
				setPhotoContent(Base64.decode(base64encodedPhoto, Base64.DEFAULT));
		}
	}
}
