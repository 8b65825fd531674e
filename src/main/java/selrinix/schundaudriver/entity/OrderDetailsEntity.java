/*
 * Flattens an order-detail reply gathered from four places. Money, status and comment fields come
 * from the top level, and fare figures from "chargedetail". The passenger's identity comes from
 * "passenger", and the receiver's name and phone from "receiveUser". Every field passes "0" as its
 * default except textComment, the two ids of "chargedetail", and the passenger and receiver
 * fields, which pass an empty string.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class OrderDetailsEntity extends BaseEntity {
    public String lastpaymoney;
    public String zhekou;
    public String ordermoney;
    public String comment;
    public String yongjin;
    public String orderstatus;
    public String textComment;
    public String id;
    public String orderid;
    public String ordersum;
    public String orderdistance;
    public String ordertime;
    public String orderarea;
    public String ordernight;
    public String distance;
    public String timemin;
    public String orderBaoxian;
    public String passengerId;
    public String userName;
    public String phone;
    public String headImageUrl;
    public String receivename;
    public String receivephone;
    public String credit;
    public String license_drivercarnamecolor;

    @Override
    public void initWithJson(JSONObject json) {
        // lastpaymoney is read from the key "driverlastmoney", not from a key of its own name.
        lastpaymoney = Utils.optString(json, "driverlastmoney", "0");
        orderstatus = Utils.optString(json, "orderstatus", "0");
        zhekou = Utils.optString(json, "zhekou", "0");
        ordermoney = Utils.optString(json, "ordermoney", "0");
        comment = Utils.optString(json, "comment", "0");
        yongjin = Utils.optString(json, "yongjin", "0");
        textComment = Utils.optString(json, "textComment", "");
        JSONObject chargedetail = optJSONObject(json, "chargedetail");
        id = Utils.optString(chargedetail, "id", "");
        orderid = Utils.optString(chargedetail, "orderid", "");
        ordersum = Utils.optString(chargedetail, "ordersum", "0");
        orderdistance = Utils.optString(chargedetail, "orderdistance", "0");
        ordertime = Utils.optString(chargedetail, "ordertime", "0");
        orderarea = Utils.optString(chargedetail, "orderarea", "0");
        ordernight = Utils.optString(chargedetail, "ordernight", "0");
        distance = Utils.optString(chargedetail, "distance", "0");
        timemin = Utils.optString(chargedetail, "timemin", "0");
        orderBaoxian = Utils.optString(chargedetail, "orderBaoxian", "0");

        JSONObject passengerJsonObject = optJSONObject(json, "passenger");
        // passengerId comes from the "id" key of "passenger"; the id field above is read from a
        // separate key, the "id" of "chargedetail".
        passengerId = Utils.optString(passengerJsonObject, "id", "");
        userName = Utils.optString(passengerJsonObject, "userName", "");
        phone = Utils.optString(passengerJsonObject, "phone", "");
        headImageUrl = Utils.optString(passengerJsonObject, "headImageUrl", "");

        JSONObject receiveUser = optJSONObject(json, "receiveUser");
        // The receiver keys are the lowercase receivename and receivephone, the same as the field
        // names.
        receivename = Utils.optString(receiveUser, "receivename", "");
        receivephone = Utils.optString(receiveUser, "receivephone", "");
    }
}
