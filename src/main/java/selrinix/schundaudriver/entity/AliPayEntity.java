/*
 * Copies payment order parameters from the "bean" object of a server response into public string
 * fields. Every field except total_fee defaults to an empty string when its key is absent.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

//行程结束 支付  支付宝 支付
public class AliPayEntity extends BaseEntity{

	public String appid;
	public String body;
	public String ali_private_secret;
	public String timetmp;
	public String out_trade_no;
	public String total_fee;
	public String nonce_str;
	public String notify_url;
	public String prepay_id;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject jobject = optJSONObject(jsonObject, "bean");
		nonce_str = Utils.optString(jobject, "nonce_str", "");
		body = Utils.optString(jobject, "body", "");
		out_trade_no = Utils.optString(jobject, "out_trade_no", "");
		// This is the only field with a non-empty default: a missing amount reads as "0", not "",
		// so it can be parsed as a number.
		total_fee = Utils.optString(jobject, "total_fee", "0");
		prepay_id = Utils.optString(jobject, "prepay_id", "");
		timetmp = Utils.optString(jobject, "timetmp", "");
		appid = Utils.optString(jobject, "appid", "");
		notify_url = Utils.optString(jobject, "notify_url", "");
		ali_private_secret = Utils.optString(jobject, "ali_private_secret", "");
	}

}
