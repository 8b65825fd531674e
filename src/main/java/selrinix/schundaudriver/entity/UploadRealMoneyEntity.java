/*
 * Reads a top-level message and, from a nested "ordercharge" object, the distance, time and total
 * charge of an order, all as strings.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class UploadRealMoneyEntity extends BaseEntity {
    public String message;
    public String distance;
    public String timemin;
    public String ordersum;

    @Override
    public void initWithJson(JSONObject json) {
        //提示信息
        message = Utils.optString(json, "message", "");
        // message was read from the outer json before this lookup; the three fields below read
        // from object_order instead.
        JSONObject object_order = optJSONObject(json, "ordercharge");
        //返回距离
        distance =  Utils.optString(object_order, "distance", "");
        //时间
        timemin = Utils.optString(object_order, "timemin", "");
        //总费用
        ordersum = Utils.optString(object_order, "ordersum", "");
    }
}
