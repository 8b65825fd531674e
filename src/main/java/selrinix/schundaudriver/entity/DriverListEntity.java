/*
 * Turns the "driverList" array of a reply into a list of DriverEntity objects, one per element, in
 * array order.
 */
package selrinix.schundaudriver.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;

public class DriverListEntity extends BaseEntity {
	/**
	 * Created empty at construction, so it stays an empty list rather than null when the array is
	 * missing. Each initWithJson call appends, so parsing twice into one instance duplicates
	 * entries.
	 */
	public List<DriverEntity> driverEntities = new ArrayList<DriverEntity>();

	@Override
	public void initWithJson(JSONObject json) {
		JSONArray driverListArray = optJSONArray(json, "driverList");
		if (driverListArray != null) {
			for (int i = 0; i < driverListArray.length(); i++) {
				DriverEntity driverEntity = new DriverEntity();
				driverEntity.initWithJson(optJSONObject(driverListArray, i));
				driverEntities.add(driverEntity);
			}
		}
	}
}
