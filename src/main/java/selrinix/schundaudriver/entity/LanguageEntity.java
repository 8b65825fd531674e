/*
 * Holds one language option parsed from JSON. isSelect is not read from JSON; LanguageListEntity
 * sets it when this id appears in its selected index list.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class LanguageEntity extends BaseEntity {

	public String id;
	public String name;
	public String staus;
	public boolean isSelect = false;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		id = Utils.optString(jsonObject, "id", "");
		name = Utils.optString(jsonObject, "name", "");
		staus = Utils.optString(jsonObject, "staus", "");
	}

}
