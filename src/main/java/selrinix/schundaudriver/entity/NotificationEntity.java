/*
 * Holds one notification read flat from a JSON object: id, title, push date, content and crowd
 * type, all with empty defaults. NotificationListEntity creates one of these for each element of
 * its "list" array.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class NotificationEntity extends BaseEntity {
    public String id;
    public String pushDate;
    public String pushCrowdType;
    public String title;
    public String pushContent;

    @Override
    public void initWithJson(JSONObject json) {
        id = Utils.optString(json, "id", "");
        title = Utils.optString(json, "title", "");
        pushDate = Utils.optString(json, "pushDate", "");
        pushContent = Utils.optString(json, "pushContent", "");
        pushCrowdType = Utils.optString(json, "pushCrowdType", "");
    }
}
