/*
 * Holds one wallet record, an amount, a time and a status, read from a flat JSON object; money
 * takes "0" as its fallback and the other two take "".
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class WalletEntity extends BaseEntity implements Serializable{
    public String money;
    //  时间
    public String time;
    //  状态
    public String type;

    @Override
    public void initWithJson(JSONObject json) {
        //  金额
        money = Utils.optString(json, "money", "0");
        //  时间
        time = Utils.optString(json, "time", "");
        //  状态
        type = Utils.optString(json, "type", "");
    }
}
