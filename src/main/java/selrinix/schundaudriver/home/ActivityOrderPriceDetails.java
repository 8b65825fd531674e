/*
 * Shows the fare breakdown of one order from the entity the order details screen passes as a
 * serialized extra, with no request of its own. init reads the extra and initView, which uses it,
 * writes each fare field into its text view with a unit suffix.
 */
package selrinix.schundaudriver.home;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.entity.OrderDetailsEntity;

public class ActivityOrderPriceDetails extends BaseActivity {

    private TextView tv_activity_order_details_money;//金额
    private LinearLayout ll_activity_order_details_zhekou;//折扣
    private LinearLayout ll_activity_order_details_timemin;//时长
    private LinearLayout ll_activity_order_details_orderarea;//区域
    private LinearLayout ll_activity_order_details_ordernight;// 夜里
    private LinearLayout ll_activity_order_details_ordersum;
    private LinearLayout ll_activity_order_details_insurance;//保险费

    private TextView tv_activity_order_details_timemin;
    private TextView tv_activity_order_details_ordertime;
    private TextView tv_activity_order_details_orderarea;
    private TextView tv_activity_order_details_ordernight;
    private TextView tv_activity_order_details_ordersum;
    private TextView tv_activity_order_details_insurance;
    private TextView tv_activity_order_details_zhekou;
    private OrderDetailsEntity orderDetailsEntity;

    private TextView tv_activity_order_details_distance;
    private TextView tv_activity_order_details_orderdistance;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("车费明细");
        inflateLaout(R.layout.activity_orderpricedetails);
        // The key must match the one ActivityOrderDetails uses; the entity has to be set here
        // because initView reads its fields right away.
        orderDetailsEntity = (OrderDetailsEntity) getIntent().getSerializableExtra("orderDetailsEntity");
    }

    @Override
    protected void initView() {
        tv_activity_order_details_money = (TextView) findViewById(R.id.tv_activity_order_details_money);
        ll_activity_order_details_zhekou = (LinearLayout) findViewById(R.id.ll_activity_order_details_zhekou);
        ll_activity_order_details_timemin = (LinearLayout) findViewById(R.id.ll_activity_order_details_timemin);
        ll_activity_order_details_orderarea = (LinearLayout) findViewById(R.id.ll_activity_order_details_orderarea);
        ll_activity_order_details_ordernight = (LinearLayout) findViewById(R.id.ll_activity_order_details_ordernight);
        ll_activity_order_details_ordersum = (LinearLayout) findViewById(R.id.ll_activity_order_details_ordersum);
        ll_activity_order_details_insurance = (LinearLayout) findViewById(R.id.ll_activity_order_details_insurance);

        tv_activity_order_details_timemin = (TextView) findViewById(R.id.tv_activity_order_details_timemin);
        tv_activity_order_details_ordertime = (TextView) findViewById(R.id.tv_activity_order_details_ordertime);
        tv_activity_order_details_orderarea = (TextView) findViewById(R.id.tv_activity_order_details_orderarea);
        tv_activity_order_details_ordernight = (TextView) findViewById(R.id.tv_activity_order_details_ordernight);
        tv_activity_order_details_ordersum = (TextView) findViewById(R.id.tv_activity_order_details_ordersum);
        tv_activity_order_details_insurance = (TextView) findViewById(R.id.tv_activity_order_details_insurance);
        tv_activity_order_details_distance = (TextView) findViewById(R.id.tv_activity_order_details_distance);
        tv_activity_order_details_orderdistance = (TextView) findViewById(R.id.tv_activity_order_details_orderdistance);
        tv_activity_order_details_zhekou = (TextView) findViewById(R.id.tv_activity_order_details_zhekou);


        // Field values are concatenated as they are, so the labels show exactly the server's
        // strings.
        tv_activity_order_details_distance.setText("里程("+orderDetailsEntity.distance+"公里)");
        tv_activity_order_details_orderdistance.setText(orderDetailsEntity.orderdistance+" 元");
        // The total falls back to ordersum when lastpaymoney parses to zero, so "0" and "0.00"
        // both show ordersum; a value that does not parse as a number throws instead.
        if(0 != Double.parseDouble(orderDetailsEntity.lastpaymoney)) tv_activity_order_details_money.setText(orderDetailsEntity.lastpaymoney);
        else  tv_activity_order_details_money.setText(orderDetailsEntity.ordersum);
        // The discount is shown as a deduction, so zhekou "5" reads "-5 元".
        tv_activity_order_details_zhekou.setText("-"+orderDetailsEntity.zhekou+" 元");
        tv_activity_order_details_ordersum.setText(orderDetailsEntity.ordersum+" 元");
        tv_activity_order_details_insurance.setText(orderDetailsEntity.orderBaoxian+" 元");
        // Minutes and the time charge go to separate views, one for the duration label and one for
        // its amount.
        tv_activity_order_details_timemin.setText("时长("+orderDetailsEntity.timemin+"分钟)");
        tv_activity_order_details_ordertime.setText(orderDetailsEntity.ordertime+" 元");
        tv_activity_order_details_orderarea.setText(orderDetailsEntity.orderarea+" 元");
        tv_activity_order_details_ordernight.setText(orderDetailsEntity.ordernight+" 元");
    }
}
