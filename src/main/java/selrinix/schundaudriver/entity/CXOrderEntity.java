/*
 * Flattens one order reply into public string fields. The top-level requset_status is read first.
 * The order's route, coordinates, type, receiver and passenger details then come from the nested
 * "orderInfo" object. The fare figures come last, from the nested "ordercharge" object. Only
 * requset_status, distance and timemin pass "0" as their default; every other field passes an
 * empty string.
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class CXOrderEntity extends BaseEntity implements Serializable {
    public String requset_status;
    public String orderid;
    public String flag;
    public String startaddress;
    public String endaddress;
    public String startlon;
    public String startlat;
    public String endlon;
    public String endlat;

    /**
     * lon and lat are read from their own keys in "orderInfo", separately from the start and end
     * coordinates above.
     */
    public String lon;
    public String lat;
    public String orderType;
    public String receiveName;
    public String receivePhone;
    /**
     * The passenger fields are filled from keys with other names: userId, userName, headImageUrl
     * and phone.
     */
    public String passengerId;
    public String passengerName;
    public String passengerHeadurl;
    public String passengerphone;
    public String IM_username;

    /**
     * id through orderBaoxian come from "ordercharge", so this id is that object's "id" key, not
     * the orderid read from "orderInfo".
     */
    public String id;
    public String ordersum;
    public String orderdistance;
    public String ordertime;
    public String orderarea;
    public String ordernight;
    public String distance;
    public String timemin;
    public String orderBaoxian;

    @Override
    public void initWithJson(JSONObject json) {
        requset_status = Utils.optString(json, "requset_status", "0");
        JSONObject orderInfoObject = optJSONObject(json, "orderInfo");
        orderid = Utils.optString(orderInfoObject, "orderid", "");
        flag = Utils.optString(orderInfoObject, "flag", "");
        startaddress = Utils.optString(orderInfoObject, "startaddress", "");
        endaddress = Utils.optString(orderInfoObject, "endaddress", "");
        startlon = Utils.optString(orderInfoObject, "startlon", "");
        startlat = Utils.optString(orderInfoObject, "startlat", "");
        endlon = Utils.optString(orderInfoObject, "endlon", "");
        endlat = Utils.optString(orderInfoObject, "endlat", "");
        lon = Utils.optString(orderInfoObject, "lon", "");
        lat = Utils.optString(orderInfoObject, "lat", "");
        orderType = Utils.optString(orderInfoObject, "orderType", "");
        receiveName = Utils.optString(orderInfoObject, "receiveName", "");
        receivePhone = Utils.optString(orderInfoObject, "receivePhone", "");
        passengerId = Utils.optString(orderInfoObject, "userId", "");
        passengerName = Utils.optString(orderInfoObject, "userName", "");
        passengerHeadurl = Utils.optString(orderInfoObject, "headImageUrl", "");
        passengerphone = Utils.optString(orderInfoObject, "phone", "");
        IM_username = Utils.optString(orderInfoObject, "IM_username", "");

        // Each field read from "ordercharge" keeps the name of its JSON key.
        JSONObject ordersumObject = optJSONObject(json, "ordercharge");
        id = Utils.optString(ordersumObject, "id", "");
        ordersum = Utils.optString(ordersumObject, "ordersum", "");
        orderdistance = Utils.optString(ordersumObject, "orderdistance", "");
        ordertime = Utils.optString(ordersumObject, "ordertime", "");
        orderarea = Utils.optString(ordersumObject, "orderarea", "");
        ordernight = Utils.optString(ordersumObject, "ordernight", "");
        distance = Utils.optString(ordersumObject, "distance", "0");
        timemin = Utils.optString(ordersumObject, "timemin", "0");
        orderBaoxian = Utils.optString(ordersumObject, "orderBaoxian", "");
    }
}
