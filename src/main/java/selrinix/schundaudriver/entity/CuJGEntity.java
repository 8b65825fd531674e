/*
 * Reads an order charge's id, order id and sum from the nested "ordercharge" object, using empty
 * strings for absent keys. The sum stays as text.
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

//行程结束 支付  订单相关
public class CuJGEntity extends BaseEntity implements Serializable {

	public String id;
	public String orderid;
	public String ordersum;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONObject jobject = optJSONObject(jsonObject, "ordercharge");
		id = Utils.optString(jobject, "id", "");
		orderid = Utils.optString(jobject, "orderid", "");
		ordersum = Utils.optString(jobject, "ordersum", "");
	}

}
