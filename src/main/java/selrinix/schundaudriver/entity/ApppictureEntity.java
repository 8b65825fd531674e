/*
 * Parses a reply whose error code sits at the top level and whose file name sits inside the nested
 * "result" object.
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class ApppictureEntity extends BaseEntity implements Serializable{
	public String err_no;
	public String fileName;

	@Override
	public void initWithJson(JSONObject json) {
		// Passes "500" as the default error code, unlike the empty default used for fileName.
		err_no = Utils.optString(json, "err_no", "500");
		JSONObject resultObject = optJSONObject(json, "result");
		fileName = Utils.optString(resultObject, "fileName", "");
	}
}
