/*
 * Reads a status reply flat from the top level: a message, a phone number, the exam and lisence
 * statuses, an error code and a reject reason. Every key passes an empty default, including
 * err_no, which CodeEntity and ApppictureEntity default to "500".
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class ExaminpassEntity extends BaseEntity implements Serializable{
	public String message;
	public String phone;
	public String examstaus;
	public String err_no;
	public String lisencestatus;
	public String lisence_car_status;
	public String rejectReason;

	@Override
	public void initWithJson(JSONObject json) {
        message = Utils.optString(json, "message", "");
        phone = Utils.optString(json, "phone", "");
        examstaus = Utils.optString(json, "examstaus", "");
        err_no = Utils.optString(json, "err_no", "");
        lisencestatus = Utils.optString(json, "lisencestatus", "");
        lisence_car_status = Utils.optString(json, "lisence_car_status", "");
        rejectReason = Utils.optString(json,"rejectReason","");
    }
}
