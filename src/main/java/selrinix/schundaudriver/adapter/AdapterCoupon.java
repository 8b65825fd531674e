/*
 * Shows coupon records as list rows, one inflated row per record, with the coupon's name, rule
 * text, expiry date and a value label whose format depends on the discount type. The list given to
 * the constructor is used as is, not copied, so the caller fills that same list and then calls
 * notifyDataSetChanged to refresh the rows. Rows are recycled through a holder object kept in each
 * row view's tag.
 */
package selrinix.schundaudriver.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.entity.CouponEntity;
import selrinix.schundaudriver.tools.Utils;

/**
 * 优惠卡券列表
 *
 */

public class AdapterCoupon extends BaseAdapter {
    /**
     * The constructor overwrites this with the caller's list, so the adapter and the caller share
     * one list object; passing null would make getCount throw.
     */
    private List<CouponEntity> couponEntities = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private BaseActivity baseActivity;

    public AdapterCoupon(BaseActivity baseActivity, List<CouponEntity> couponEntities) {
        this.baseActivity = baseActivity;
        this.couponEntities = couponEntities;
        this.layoutInflater = LayoutInflater.from(baseActivity);
    }

    @Override
    public int getCount() {
        return couponEntities.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null rather than a record; code that needs a coupon by position reads the shared
        // list directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        HolderView holderView;
        // A null view means no recycled row is available, so a new row is inflated and its four
        // TextViews are cached in a holder stored as the tag; recycled rows then skip
        // findViewById.
        if (null == view) {
            holderView = new HolderView();
            view = layoutInflater.inflate(R.layout.item_adapter_coupon, null);
            holderView.tv_item_adapter_coupon_name = (TextView) view.findViewById(R.id.tv_item_adapter_coupon_name);
            holderView.tv_item_adapter_coupon_money = (TextView) view.findViewById(R.id.tv_item_adapter_coupon_money);
            holderView.tv_item_adapter_coupon_rule = (TextView) view.findViewById(R.id.tv_item_adapter_coupon_rule);
            holderView.tv_item_adapter_coupon_validity = (TextView) view.findViewById(R.id.tv_item_adapter_coupon_validity);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        holderView.tv_item_adapter_coupon_name.setText(couponEntities.get(position).name);
        // The expiry prefix is joined to validtime, which Utils formats with the yyyy-MM-dd
        // pattern.
        holderView.tv_item_adapter_coupon_validity.setText("有效期至：" + Utils.doDateFormatt("yyyy-MM-dd", couponEntities.get(position).validtime));
        holderView.tv_item_adapter_coupon_rule.setText(couponEntities.get(position).describe);
        // "1"折扣金额  "2"抵消金额  "3"满减代金卡
        if ("1".equals(couponEntities.get(position).discounttype)) {
            holderView.tv_item_adapter_coupon_money.setText(couponEntities.get(position).discountrate + "折");
        } else if ("2".equals(couponEntities.get(position).discounttype)) {
            holderView.tv_item_adapter_coupon_money.setText(couponEntities.get(position).discountmoney + "元");
        } else if ("3".equals(couponEntities.get(position).discounttype)) {
            holderView.tv_item_adapter_coupon_money.setText("满" + couponEntities.get(position).overmoney + "抵" + couponEntities.get(position).overmoneyDiscount + "元");
        }
        return view;
    }

    /**
     * Holds one row's child views; one instance is created per inflated row and kept as that row's
     * tag.
     */
    class HolderView {
        private TextView tv_item_adapter_coupon_name;
        private TextView tv_item_adapter_coupon_money;
        private TextView tv_item_adapter_coupon_validity;
        private TextView tv_item_adapter_coupon_rule;
    }
}
