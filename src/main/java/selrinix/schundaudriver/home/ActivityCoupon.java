/*
 * Shows the logged-in user's coupons in a list. The adapter is attached to an empty list first,
 * then the discount list is requested by POST with the user id. When the reply tagged 7 arrives,
 * its coupons are appended to that same list and the adapter is told to redraw.
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.adapter.AdapterCoupon;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.CouponEntity;
import selrinix.schundaudriver.entity.CouponListEntity;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.widget.ListViewForScrollView;

/**
 * 优惠卡券
 *
 */

public class ActivityCoupon extends BaseActivity {
    private ListViewForScrollView lvfsv_activity_coupon;
    private AdapterCoupon adapterCoupon;
    /**
     * Shared with AdapterCoupon, which reads this list object, so it must be filled in place and
     * not reassigned.
     */
    private List<CouponEntity> couponEntities = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("优惠卡券");
        inflateLaout(R.layout.activity_coupon);
    }

    @Override
    protected void initView() {
        lvfsv_activity_coupon = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_coupon);
        adapterCoupon = new AdapterCoupon(this, couponEntities);
        lvfsv_activity_coupon.setAdapter(adapterCoupon);


        // Tag 7 passed to onRequestPost is the value onSuccess checks to recognise this reply.
        LoadingDialog.StartWaitingDialog(this);
        RequestParams requestParams = new RequestParams(getUrl("/order_vc/discountlist"));
        requestParams.addBodyParameter("userid", PreferenceUtils.getUser(this).id);
        onRequestPost(7, requestParams, new CouponListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (7 == tag) {
            // Appends instead of replacing, so each tag 7 reply adds to the coupons already shown.
            couponEntities.addAll(((CouponListEntity) baseEntity).couponEntities);
            adapterCoupon.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Starts this screen from another activity; no extras are needed.
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityCoupon.class);
        context.startActivity(intent);
    }
}
