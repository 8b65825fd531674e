/*
 * Reads a driver's name, selected language name, image URL and a status code from JSON. Missing
 * keys give empty strings, except the status, which defaults to "N".
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

//司机个人信息
public class UserInfoEntity extends BaseEntity{

    public String username;
    public String selectLanguageName;
    public String imgae_url;
    public String cityexpress_status; //快递状态

    @Override
    public void initWithJson(JSONObject jsonObject) {
        username = Utils.optString(jsonObject, "username", "");
        selectLanguageName = Utils.optString(jsonObject, "selectLanguageName",
                "");
        imgae_url = Utils.optString(jsonObject, "imgae_url", "");
        cityexpress_status = Utils.optString(jsonObject, "cityexpress_status",
                "N");
    }

}
