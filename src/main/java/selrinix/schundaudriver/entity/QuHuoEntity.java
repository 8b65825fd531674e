/*
 * Holds a fare breakdown read from a flat JSON object: distance and time with their separate
 * charges, the total, the commission cut, the amount kept and the commission rate, all as strings.
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class QuHuoEntity extends BaseEntity implements Serializable{
    //距离
    public String distance;
    //距离费用
    public String distanceprice;
    //时间
    public String timemin;
    //时间费用
    public String timeprice;
    //总费用
    public String money;
    //抽成费用
    public String yongjin;
    //实际获得
    public String lastmony;
    //抽成率
    public String rate;

    @Override
    public void initWithJson(JSONObject json) {
        // Only distance takes "0" as its fallback; every other amount takes "", so arithmetic on
        // them has to cope with an empty string.
        distance = Utils.optString(json, "distance", "0");
        distanceprice = Utils.optString(json, "distanceprice", "");
        timemin = Utils.optString(json, "timemin", "");
        timeprice = Utils.optString(json, "timeprice", "");
        money = Utils.optString(json, "money", "");
        yongjin = Utils.optString(json, "yongjin", "");
        lastmony = Utils.optString(json, "lastmony", "");
        rate = Utils.optString(json, "rate", "");
    }
}
