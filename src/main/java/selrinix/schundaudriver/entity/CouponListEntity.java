package selrinix.schundaudriver.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;

//优惠券
public class CouponListEntity extends BaseEntity {

	public List<CouponEntity> couponEntities = new ArrayList<>();

	@Override
	public void initWithJson(JSONObject jsonObject) {
		// Appends to couponEntities without clearing it, so a second call adds the same coupons
		// again; each element of "list" becomes one coupon, and a missing "list" adds none.
		JSONArray couponsJsonArray = optJSONArray(jsonObject,"list");
		if (couponsJsonArray == null) {
			return;
		}
		for (int i=0 ; i<couponsJsonArray.length(); i++){
			CouponEntity couponEntity = new CouponEntity();
			couponEntity.initWithJson(optJSONObject(couponsJsonArray, i));
			couponEntities.add(couponEntity);
		}
	}

}
