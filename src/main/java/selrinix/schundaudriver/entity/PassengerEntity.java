/*
 * Holds one passenger position as latitude and longitude strings, each passed "0" as its fallback
 * so PassengerListEntity can parse them as doubles.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class PassengerEntity extends BaseEntity {
    public String lat;
    public String lon;

    @Override
    public void initWithJson(JSONObject json) {

        lat = Utils.optString(json, "lat", "0");
        lon = Utils.optString(json, "lon", "0");
    }
}
