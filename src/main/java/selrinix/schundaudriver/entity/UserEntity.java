/*
 * Holds a user account read from a "user" object nested in a response, and writes it back out as a
 * JSON string under the same key. Most fields are static, so each initWithJson call overwrites
 * them for every UserEntity instance at once; only password, userStaus and cityexpress_status
 * belong to each instance.
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class UserEntity extends BaseEntity implements Serializable {

    /**
     * Java serialization skips static fields, so a serialized UserEntity carries only password,
     * userStaus and cityexpress_status; the static values come from whatever the reading process
     * already holds.
     */
    private static final long serialVersionUID = -6919461967497580385L;
    //id
    public static String id;
    //用户名
    public static String userName;
    //密码
    public String password;
    //用户头像
    public static String userImage;
    //电话
    public static String phone;
    public static String licensedrivercarnum;
    //用户类型
    public static String userType;
    //用户状态
    public String userStaus;
    //IM用户名
    public static String IM_username;
    //IM密码
    public static String IM_password;
    public static String eximinestaus;
    //  网约车审核状态
    public String cityexpress_status;
    // 是否黑名单
    public static String blackFlag;
    //推送
    public static String pushFlag;

    @Override
    public void initWithJson(JSONObject json) {
        JSONObject object = optJSONObject(json, "user");
        id = Utils.optString(object, "id", "");
        userName = Utils.optString(object, "userName", "");
        password = Utils.optString(object, "password", "");
        userImage = Utils.optString(object, "userImage", "");
        phone = Utils.optString(object, "phone", "");
        userType = Utils.optString(object, "userType", "");
        IM_username = Utils.optString(object, "IM_username", "");
        IM_password = Utils.optString(object, "IM_password", "");
        eximinestaus = Utils.optString(object, "eximinestaus", "");
        licensedrivercarnum = Utils.optString(object, "licensedrivercarnum", "");
        cityexpress_status = Utils.optString(object, "cityexpress_status", "");
        // blackFlag and pushFlag take "0" as their fallback, while every other key here takes "".
        blackFlag = Utils.optString(object, "blackFlag", "0");
        pushFlag = Utils.optString(object, "pushFlag", "0");
    }

    /**
     * The fields are wrapped under "user", as initWithJson reads them. eximinestaus and pushFlag
     * are not written.
     */
    public String getUser() {
        // In org.json, put with a null value stores no key, so any field still null here is left
        // out of the output rather than written as JSON null.
        JSONObject jsonObject = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("userName", userName);
            object.put("password", password);
            object.put("userImage", userImage);
            object.put("phone", phone);
            object.put("userType", userType);
            object.put("userStaus", userStaus);
            object.put("IM_username", IM_username);
            object.put("IM_password", IM_password);
            object.put("licensedrivercarnum", licensedrivercarnum);
            object.put("cityexpress_status", cityexpress_status);
            object.put("blackFlag", blackFlag);
            jsonObject.put("user", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public String toString() {
        // Lists the fields getUser writes except licensedrivercarnum, with password and
        // IM_password included as plain text.
        return "UserEntity{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", userImage='" + userImage + '\'' +
                ", phone='" + phone + '\'' +
                ", userType='" + userType + '\'' +
                ", userStaus='" + userStaus + '\'' +
                ", IM_username='" + IM_username + '\'' +
                ", IM_password='" + IM_password + '\'' +
                ", cityexpress_status='" + cityexpress_status + '\'' +
                ", blackFlag='" + blackFlag + '\'' +
                '}';
    }
}
