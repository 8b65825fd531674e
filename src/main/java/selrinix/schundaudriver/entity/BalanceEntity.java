/*
 * Reads an account balance and a fee percentage straight from the top level of the reply, keeping
 * both as strings.
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class BalanceEntity extends BaseEntity implements Serializable {
	public String account_money;
	public String fee_Percentage;
	@Override
	public void initWithJson(JSONObject json) {
		account_money = Utils.optString(json, "account_money", "0");
		// The default "1%" includes the percent sign, so the value is text that Integer.parseInt
		// or Double.parseDouble would reject as it stands.
		fee_Percentage = Utils.optString(json, "fee_Percentage", "1%");
	}
}
