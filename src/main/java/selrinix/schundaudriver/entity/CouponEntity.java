/*
 * Maps one coupon object from JSON into string fields, each defaulting to an empty string when its
 * key is absent. Amounts, rates, thresholds and type codes all stay as text, so callers must parse
 * them before doing arithmetic. CouponListEntity builds one of these for each element of its
 * "list" array.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

//优惠券
public class CouponEntity extends BaseEntity{

    public String id;
    public String name;
    public String describe;
    public String validtime;
    public String flag;
    /**
     * Kept as raw text. Which of the money, rate, cap and threshold fields apply to a coupon is
     * left for callers to work out.
     */
    public String discounttype;
    public String discountmoney;
    public String discountrate;
    public String discountmaxmoney;
    public String overmoney;
    public String overmoneyDiscount;

    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "");
        name = Utils.optString(jsonObject, "name", "");
        describe = Utils.optString(jsonObject, "describe", "");
        validtime = Utils.optString(jsonObject, "validtime", "");
        flag = Utils.optString(jsonObject, "flag", "");
        discounttype = Utils.optString(jsonObject, "discounttype", "");
        discountmoney = Utils.optString(jsonObject, "discountmoney", "");
        discountrate = Utils.optString(jsonObject, "discountrate", "");
        discountmaxmoney = Utils.optString(jsonObject, "discountmaxmoney", "");
        overmoney = Utils.optString(jsonObject, "overmoney", "");
        overmoneyDiscount = Utils.optString(jsonObject, "overmoneyDiscount", "");
    }
}
