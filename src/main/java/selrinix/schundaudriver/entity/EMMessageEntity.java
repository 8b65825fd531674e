/*
 * Parses a message in two steps. initWithJson reads the number, description and type, and
 * init801Json reads the order-related fields. Neither method sets the other's fields, so those
 * stay null until the matching method has run on the object.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class EMMessageEntity extends BaseEntity {
    public String message_no;
    public String message_describe;
    public String message_type;
    public String message_drivertype;
    public String orderTempid;
    public String startaddress;
    public String endaddress;
    public String userimage;
    public String version;

    @Override
    public void initWithJson(JSONObject json) {
        message_no = Utils.optString(json, "message_no", "");
        message_describe = Utils.optString(json, "message_describe", "");
        message_type = Utils.optString(json, "message_type", "");
    }

    public void init801Json(JSONObject json) {
        message_drivertype = Utils.optString(json, "message_drivertype", "");
        orderTempid = Utils.optString(json, "orderTempid", "");
        startaddress = Utils.optString(json, "startaddress", "");
        endaddress = Utils.optString(json, "endaddress", "");
        userimage = Utils.optString(json, "userimage", "");
        // The field is named version, but the key it reads is "message_version".
        version = Utils.optString(json, "message_version", "");
    }
}
