/*
 * Reads the single withdrawal status string tixian_type from the top level of a response, with ""
 * as its fallback.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class WithdrawEntity extends BaseEntity{
    //提现情况
    public String tixian_type;
    @Override
    public void initWithJson(JSONObject json) {
        tixian_type = Utils.optString(json, "tixian_type", "");
    }
}
