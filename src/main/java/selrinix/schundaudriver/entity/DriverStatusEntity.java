/*
 * Reads a single flag string from the top level of a reply, with an empty default.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class DriverStatusEntity extends BaseEntity {
    public String flag;

    @Override
    public void initWithJson(JSONObject json) {
        flag = Utils.optString(json, "flag", "");
    }
}
