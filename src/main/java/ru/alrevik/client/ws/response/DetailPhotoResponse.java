/*
 * Reads the "PLink" string of a reply and decodes it from Base64 into raw bytes, the same way the
 * department photo reply does.
 */
package ru.alrevik.client.ws.response;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailPhotoResponse extends BaseResponse {

	private byte[] photoContent;

	public byte[] getPhotoContent() {
		return photoContent;
	}

	public void setPhotoContent(byte[] photoContent) {
		this.photoContent = photoContent;
	}

	@Override
	protected void parseData(JSONObject dataResponse) throws JSONException {
		if (dataResponse.has("PLink")) {
			// An absent key or an empty string leaves photoContent untouched. Malformed Base64
			// makes Base64.decode throw IllegalArgumentException.
			String base64encodedPhoto = dataResponse.getString("PLink");
			if (!base64encodedPhoto.isEmpty())
				setPhotoContent(Base64.decode(base64encodedPhoto, Base64.DEFAULT));
		}
	}

}
