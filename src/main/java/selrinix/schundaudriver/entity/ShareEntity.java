/*
 * Holds share content, namely an id, title, text and link, read from a "share" object nested in
 * the response.
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class ShareEntity extends BaseEntity implements Serializable {
    public String id;
    public String sharetitle;
    public String shareText;
    public String shareurl;

    @Override
    public void initWithJson(JSONObject json) {
        // All four fields are read from this nested object, not from the outer json.
        JSONObject jsonObject = optJSONObject(json, "share");
        id = Utils.optString(jsonObject, "id", "");
        sharetitle = Utils.optString(jsonObject, "sharetitle", "");
        shareText = Utils.optString(jsonObject, "shareText", "");
        shareurl = Utils.optString(jsonObject, "shareurl", "");
    }
}
