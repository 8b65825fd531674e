/*
 * Turns the "list" array of a response into OrderEntity rows, appending one per array element in
 * array order.
 */
package selrinix.schundaudriver.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;

public class OrderListEntity extends BaseEntity {
    /**
     * Rows are only appended and never cleared, so calling initWithJson twice on one instance
     * joins both lists.
     */
    public List<OrderEntity> orderEntities = new ArrayList<OrderEntity>();

    @Override
    public void initWithJson(JSONObject json) {
        JSONArray jsonArray = optJSONArray(json, "list");
        // A missing "list" adds no rows.
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            OrderEntity orderEntity = new OrderEntity();
            orderEntity.initWithJson(optJSONObject(jsonArray, i));
            orderEntities.add(orderEntity);
        }
    }
}
