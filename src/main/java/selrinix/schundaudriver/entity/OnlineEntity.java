/*
 * Reads driver-online data: count and interval come from the nested "driverOnline" object, while
 * message comes from the top level of the reply.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class OnlineEntity extends BaseEntity {
    public String count;
    public String message;
    public String intervalTime;

    @Override
    public void initWithJson(JSONObject json) {
        JSONObject driverOnline = optJSONObject(json, "driverOnline");
        count = Utils.optString(driverOnline, "count", "");
        // The field intervalTime is filled from the key "time".
        intervalTime = Utils.optString(driverOnline, "time", "");
        message = Utils.optString(json, "message", "");
    }
}
