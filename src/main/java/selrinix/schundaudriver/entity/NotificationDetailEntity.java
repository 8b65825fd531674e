/*
 * Reads the title and push content of one notification from the top level of a reply, each with an
 * empty-string default.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class NotificationDetailEntity extends BaseEntity {
    public String title;
    public String pushContent;

    @Override
    public void initWithJson(JSONObject json) {
        title = Utils.optString(json, "title", "");
        pushContent = Utils.optString(json, "pushContent", "");
    }
}
