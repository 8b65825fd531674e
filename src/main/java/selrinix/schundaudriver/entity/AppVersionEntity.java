/*
 * Holds the app version record read from the nested "appversion" object of a reply; initWithJson
 * copies three strings out of it, each with an empty-string default.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class AppVersionEntity extends BaseEntity {
	public String versionid;
	public String downurl;
	public String versionText;

	@Override
	public void initWithJson(JSONObject json) {
		JSONObject appversionObject = optJSONObject(json, "appversion");
		versionid = Utils.optString(appversionObject, "versionid", "");
		downurl = Utils.optString(appversionObject, "downurl", "");
		// The key is the lowercase "versiontext", while the field name is camel case.
		versionText = Utils.optString(appversionObject, "versiontext", "");
	}
}
