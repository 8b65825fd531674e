/*
 * Holds one driver record read flat from a JSON object: ids, phone, time stamps, a flag, a
 * position and IM_username. DriverListEntity builds one of these for each element of its
 * "driverList" array.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class DriverEntity extends BaseEntity {
    public String id;
    public String driverid;
    public String phone;
    public String lasttimeinttime;
    public String lasttimeouttime;
    public String updateLocaltiontime;
    public String flag;
    public String lat;
    public String lon;
    public String IM_username;

    @Override
    public void initWithJson(JSONObject json) {
        id = Utils.optString(json, "id", "");
        driverid = Utils.optString(json, "driverid", "");
        phone = Utils.optString(json, "phone", "");
        lasttimeinttime = Utils.optString(json, "lasttimeinttime", "");
        lasttimeouttime = Utils.optString(json, "lasttimeouttime", "");
        updateLocaltiontime = Utils.optString(json, "updateLocaltiontime", "");
        flag = Utils.optString(json, "flag", "");
        // lat and lon pass "0" rather than an empty string as their default, so the fallback value
        // still parses as a number.
        lat = Utils.optString(json, "lat", "0");
        lon = Utils.optString(json, "lon", "0");
        IM_username = Utils.optString(json, "IM_username", "");
    }
}
