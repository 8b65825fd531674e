/*
 * Holds one order row read from a flat JSON object: six string fields copied by key from the
 * object's top level, with no nesting and no type conversion.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class OrderEntity extends BaseEntity {
    //时间
    public String createtime;
    //订单id
    public String id;
    //起点位置
    public String startaddress;
    //终点位置
    public String endaddress;
    public String flag;
    //订单状态
    public String ordertempType;

    @Override
    public void initWithJson(JSONObject json) {
        // Each key is passed "" as its fallback argument; flag has no meaning given here and is
        // stored exactly as the response sends it.
        id = Utils.optString(json, "id", "");
        startaddress = Utils.optString(json, "startaddress", "");
        endaddress = Utils.optString(json, "endaddress", "");
        flag = Utils.optString(json, "flag", "");
        ordertempType = Utils.optString(json, "ordertempType", "");
        createtime = Utils.optString(json, "createtime", "");
    }
}
