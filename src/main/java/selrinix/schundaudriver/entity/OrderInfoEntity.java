/*
 * Holds the full detail of one order from a response where orderType, orderid and IM_username sit
 * at the top level and the trip, contact and timing data sit in a nested "orderInfo" object.
 * Coordinates, distance and times are all kept as strings. Implements Serializable, so every
 * public string field is carried when the object is serialized.
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class OrderInfoEntity extends BaseEntity implements Serializable{
    /**
     * id is read from inside orderInfo, while orderid further down is read from the outer object,
     * so the two can differ.
     */
    public String id;
    public String startlat;
    public String startlon;
    public String endlat;
    public String endlon;
    public String startaddress;
    public String endaddress;
    public String statemporderstausrtlat;
    public String receiveordertime;
    public String createtime;
    public String passengerId;
    public String driverId;
    public String version;
    //  收货人姓名
    public String recusername;
    //  收货人电话
    public String recuserphone;
    //  距离
    public String distance;
    //时间
    public String time_min;
    //聊天用户名
    public String IM_username;
    //订单id
    public String orderid;
    /**
     * Read from the top level of the response, not from orderInfo.
     */
    public String orderType;
    //乘客头像
    public String userimage;
    //乘客电话
    public String userphone;
    //司机头像
    public String driverimage;
    //司机电话
    public String driverphone;


    @Override
    public void initWithJson(JSONObject json) {
        orderType = Utils.optString(json, "orderType", "");
        orderid = Utils.optString(json, "orderid", "");
        // The nested object is fetched once through the BaseEntity helper and every orderInfo
        // field below reads from it; IM_username at the end reads from the outer json again.
        JSONObject object = optJSONObject(json, "orderInfo");
        id = Utils.optString(object, "id", "");
        startlat = Utils.optString(object, "startlat", "");
        startlon = Utils.optString(object, "startlon", "");
        // The end coordinates take "0" as their fallback while the start ones take "", so these
        // two are the only coordinates given a numeric default.
        endlat = Utils.optString(object, "endlat", "0");
        endlon = Utils.optString(object, "endlon", "0");
        startaddress = Utils.optString(object, "startaddress", "");
        endaddress = Utils.optString(object, "endaddress", "");
        statemporderstausrtlat = Utils.optString(object, "statemporderstausrtlat", "");
        receiveordertime = Utils.optString(object, "receiveordertime", "");
        createtime = Utils.optString(object, "createtime", "");
        passengerId = Utils.optString(object, "passengerId", "");
        driverId = Utils.optString(object, "driverId", "");
        version = Utils.optString(object, "version", "");
        recusername = Utils.optString(object, "recusername", "");
        recuserphone = Utils.optString(object, "recuserphone", "");
        distance = Utils.optString(object, "distance", "");
        time_min = Utils.optString(object, "time_min", "");
        userimage = Utils.optString(object, "userimage", "");
        userphone = Utils.optString(object, "userphone", "");
        driverimage = Utils.optString(object, "driverimage", "");
        driverphone = Utils.optString(object, "driverphone", "");
        IM_username = Utils.optString(json, "IM_username", "");
    }
}
