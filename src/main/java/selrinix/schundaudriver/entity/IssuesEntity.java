/*
 * Converts the "list" array of a reply into a list of maps, each holding the keys id, title and
 * url taken from one array element. No dedicated entity type is used, so the values are read back
 * by those string keys.
 */
package selrinix.schundaudriver.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class IssuesEntity extends BaseEntity {
    public List<Map<String, String>> issuesEntitys = new ArrayList<Map<String, String>>();

    @Override
    public void initWithJson(JSONObject json) {
        JSONArray issuesJsonArray = optJSONArray(json, "list");
        // When the array is missing, return early and leave issuesEntitys as the empty list
        // created at construction.
        if (issuesJsonArray == null) {
            return;
        }
        for (int i = 0; i < issuesJsonArray.length(); i++) {
            Map<String, String> issuesEntity = new HashMap<String, String>();
            // optJSONObject is called again for each of the three keys, fetching the same element
            // i each time.
            issuesEntity.put("id", Utils.optString(optJSONObject(issuesJsonArray, i), "id", ""));
            issuesEntity.put("title", Utils.optString(optJSONObject(issuesJsonArray, i), "title", ""));
            issuesEntity.put("url", Utils.optString(optJSONObject(issuesJsonArray, i), "url", ""));
            issuesEntitys.add(issuesEntity);
        }
    }
}
