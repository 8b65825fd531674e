/*
 * Reads a nearby-orders reply holding two page indexes and two order arrays. Only the first order
 * of "ordercarlist" and the first of "ordergoodslist" are kept, each as a NearorderEntity. Both
 * page indexes pass "-1" as their default and are reset to "-1" when they are above 5.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

/**
 * 附近的乘客相关信息
 */
public class NearordersEntity extends BaseEntity {

    public String callgoodspageindex;
    public String callcarpageindex;
    public NearorderEntity ordercarEntity;
    public NearorderEntity ordergoodsEntity;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        callgoodspageindex = Utils.optString(jsonObject, "callgoodspageindex", "-1");
        callcarpageindex = Utils.optString(jsonObject, "callcarpageindex", "-1");
        // Both indexes must parse as integers, or parseInt throws NumberFormatException. Only
        // values above 5 are reset: "7" becomes "-1", "5" stays "5" because 5 < 5 is false, and
        // the default "-1" passes through unchanged.
        if (5 < Integer.parseInt(callgoodspageindex)) {
            callgoodspageindex = "-1";
        }
        if (5 < Integer.parseInt(callcarpageindex)) {
            callcarpageindex = "-1";
        }
        JSONArray ordercarlist = optJSONArray(jsonObject, "ordercarlist");
        // ordercarEntity stays null when its list is absent or empty; the goods branch below works
        // the same way.
        if (ordercarlist != null && ordercarlist.length() > 0) {
            ordercarEntity = new NearorderEntity();
            ordercarEntity.initWithJson(optJSONObject(ordercarlist, 0));
        }
        JSONArray ordergoodslist = optJSONArray(jsonObject, "ordergoodslist");
        if (ordergoodslist != null && ordergoodslist.length() > 0) {
            ordergoodsEntity = new NearorderEntity();
            ordergoodsEntity.initWithJson(optJSONObject(ordergoodslist, 0));
        }
    }

    @Override
    public String toString() {
        // The nested entities print through NearorderEntity.toString, or as null when their list
        // was absent or empty.
        return "NearordersEntity{" +
                "callgoodspageindex='" + callgoodspageindex + '\'' +
                ", callcarpageindex='" + callcarpageindex + '\'' +
                ", ordercarEntity=" + ordercarEntity +
                ", ordergoodsEntity=" + ordergoodsEntity +
                '}';
    }
}
