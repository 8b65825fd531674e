/*
 * Converts the "list" array of passenger positions into map LatLng points, using PassengerEntity
 * to read each element and keeping only the coordinates.
 */
package selrinix.schundaudriver.entity;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;

public class PassengerListEntity extends BaseEntity {
    public List<LatLng> passengerEntities = new ArrayList<LatLng>();

    @Override
    public void initWithJson(JSONObject json) {
        //乘客位置列表
        JSONArray jsonArray = optJSONArray(json, "list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                PassengerEntity passengerEntity = new PassengerEntity();
                passengerEntity.initWithJson(optJSONObject(jsonArray, i));
                // Double.parseDouble throws NumberFormatException for a string that is not a
                // number, which ends the loop and leaves the points added so far in the list.
                Double lat = Double.parseDouble(passengerEntity.lat);
                Double lon = Double.parseDouble(passengerEntity.lon);
                LatLng latLng = new LatLng(lat, lon);
                passengerEntities.add(latLng);
            }
        }
    }
}
