/*
 * Turns the "list" array of a reply into NotificationEntity objects, kept in array order.
 */
package selrinix.schundaudriver.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;

public class NotificationListEntity extends BaseEntity {
	/**
	 * Created empty at construction, so it stays empty rather than null when the array is missing.
	 * Each initWithJson call appends to whatever is already there.
	 */
	public List<NotificationEntity> notificationEntities = new ArrayList<NotificationEntity>();

	@Override
	public void initWithJson(JSONObject json) {
		JSONArray notificationArray = optJSONArray(json, "list");
		if (notificationArray != null) {
			for (int i = 0; i < notificationArray.length(); i++) {
				NotificationEntity notificationEntity = new NotificationEntity();
				notificationEntity.initWithJson(optJSONObject(notificationArray, i));
				notificationEntities.add(notificationEntity);
			}
		}
	}
}
