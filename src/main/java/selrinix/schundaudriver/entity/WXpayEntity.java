/*
 * Copies payment request parameters, including a precomputed sign and prepay id, from the "bean"
 * object of a server response into string fields. Each absent key gives an empty string.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

//行程结束 支付  微信 支付
public class WXpayEntity extends BaseEntity {

	public String body;
	public String notify_url;
	public String mch_id;
	public String nonce_str;
	public String out_trade_no;
	public String spbill_create_ip;
	public String device_info;
	public String appid;
	public String sign;
	public String trade_type;
	public String prepay_id;
	public String total_fee;
	public String appSecret;
	public String detail;
	public String attach;
	/**
	 * Here total_fee defaults to "", not "0" as in the other payment entity, so callers that parse
	 * it as a number must handle empty text.
	 */
	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject jobject = optJSONObject(jsonObject, "bean");
		appid = Utils.optString(jobject, "appid", "");
		mch_id = Utils.optString(jobject, "mch_id", "");
		nonce_str = Utils.optString(jobject, "nonce_str", "");
		sign = Utils.optString(jobject, "sign", "");
		body = Utils.optString(jobject, "body", "");
		out_trade_no = Utils.optString(jobject, "out_trade_no", "");
		total_fee = Utils.optString(jobject, "total_fee", "");
		spbill_create_ip = Utils.optString(jobject, "spbill_create_ip", "");
		notify_url = Utils.optString(jobject, "notify_url", "");
		trade_type = Utils.optString(jobject, "trade_type", "");
		attach = Utils.optString(jobject, "attach", "");
		appSecret = Utils.optString(jobject, "appSecret", "");
		device_info = Utils.optString(jobject, "device_info", "");
		detail = Utils.optString(jobject, "detail", "");
		prepay_id = Utils.optString(jobject, "prepay_id", "");
	}

}
