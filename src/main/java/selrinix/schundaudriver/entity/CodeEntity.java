/*
 * Reads a code reply from the top level: an error code with "500" as its default, plus valiCode
 * and a phone number, both with empty defaults.
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class CodeEntity extends BaseEntity implements Serializable {
	public String err_no;
	public String valiCode;
	public String phone;

	@Override
	public void initWithJson(JSONObject json) {
		err_no = Utils.optString(json, "err_no", "500");
		valiCode = Utils.optString(json, "valiCode", "");
		phone = Utils.optString(json, "phone", "");
	}
}
