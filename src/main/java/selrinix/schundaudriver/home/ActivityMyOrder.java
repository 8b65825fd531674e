/*
 * Lists the driver's orders page by page, filtered by a status flag and a year-month. Four status
 * tabs set select_flag to "1" all, "2" running, "3" uncomplete or "4" complete. Each tab resets
 * pageIndex to 0, recolours the tabs and reloads. A date layer with a month wheel and year buttons
 * sets select_date as year-month. getData posts the user, page, flag and date with tag 75, and
 * onSuccess clears the list on page 0 and appends rows, advancing pageIndex only when a page has
 * rows. Pull-down reloads from page 0, pull-up asks for the next page, and tapping a row opens its
 * details.
 */
package selrinix.schundaudriver.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.adapter.AdapterMyOrder;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.OrderEntity;
import selrinix.schundaudriver.entity.OrderListEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.Utils;
import selrinix.schundaudriver.widget.ListViewForScrollView;
import selrinix.schundaudriver.widget.wheel.WheelView;

/**
 * 我的订单
 */

public class ActivityMyOrder extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * The four status filter tabs, plus the cancel and confirm buttons of the date layer.
     */
    private TextView
            tv_my_order_all
            , tv_my_order_complete
            , tv_my_order_running
            , tv_my_order_uncomplete
            , tv_order_cancel
            , tv_order_enter;
    /**
     * iv_date opens the date layer; iv_order_remove and iv_order_add step the shown year down or
     * up.
     */
    private ImageView iv_date
            , iv_order_remove
            , iv_order_add;
    /**
     * The date layer overlay; a tap on its background hides it, just like cancel.
     */
    private LinearLayout
            ll_order_layer
    ;
    /**
     * 日历
     */
    private WheelView wheelView;
    /**
     * Two-digit month that the wheel sets on every move; it only takes effect when confirm copies
     * it into select_date.
     */
    private String month;
    /**
     * The shown year as a string; the year buttons parse it and step it by one.
     */
    private String year;
    private TextView tv_order_year;
    private Context context;

    private ListViewForScrollView lvfsv_activity_my_order_underway;

    /**
     * The same list instance is handed to the adapter, so clear and addAll followed by
     * notifyDataSetChanged refresh the list in place.
     */
    private List<OrderEntity> orderEntities = new ArrayList<>();
    /**
     * The next page to request. It starts at 0 and goes up by one after each page that returns
     * rows.
     */
    private int pageIndex = 0;
    private PullToRefreshScrollView ptrlv_activity_my_order;

    /**
     * Defaults to "1", matching the all tab that initDateSelector colours red.
     */
    private String select_flag = "1";//查询类型
    private AdapterMyOrder adapterMyOrder;
    private Calendar calendars = Calendar.getInstance();
    private TextView tv_date;
    private LinearLayout ll_nothing;

    //选择的时间
    private String select_date;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("我的订单");
        inflateLaout(R.layout.activity_my_order);
    }

    @Override
    protected void initView() {
        context = this;
        setTitleRight(-1, "服务评价");
        wheelView = (WheelView) findViewById(R.id.lv);
        tv_order_cancel = (TextView) findViewById(R.id.tv_order_cancel);
        tv_order_enter = (TextView) findViewById(R.id.tv_order_enter);
        tv_order_year = (TextView) findViewById(R.id.tv_order_year);
        iv_order_remove = (ImageView) findViewById(R.id.iv_order_remove);
        iv_order_add = (ImageView) findViewById(R.id.iv_order_add);
        ll_order_layer = (LinearLayout) findViewById(R.id.ll_order_layer);
        ll_nothing = (LinearLayout) findViewById(R.id.ll_nothing);

        tv_my_order_complete = (TextView) findViewById(R.id.tv_my_order_complete);
        tv_my_order_running = (TextView) findViewById(R.id.tv_my_order_running);
        tv_my_order_uncomplete = (TextView) findViewById(R.id.tv_my_order_uncomplete);
        tv_my_order_all = (TextView) findViewById(R.id.tv_my_order_all);
        ptrlv_activity_my_order = (PullToRefreshScrollView) findViewById(R.id.ptrlv_activity_my_order);

        iv_date = (ImageView) findViewById(R.id.iv_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
        ptrlv_activity_my_order.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv_activity_my_order.setOnRefreshListener(this);

        iv_date.setOnClickListener(this);

        tv_my_order_complete.setOnClickListener(this);
        tv_my_order_running.setOnClickListener(this);
        tv_my_order_uncomplete.setOnClickListener(this);
        tv_my_order_all.setOnClickListener(this);
        tv_order_cancel.setOnClickListener(this);
        tv_order_enter.setOnClickListener(this);
        iv_order_remove.setOnClickListener(this);
        iv_order_add.setOnClickListener(this);
        ll_order_layer.setOnClickListener(this);
        lvfsv_activity_my_order_underway = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_my_order_underway);
        adapterMyOrder = new AdapterMyOrder(this, orderEntities);
        lvfsv_activity_my_order_underway.setAdapter(adapterMyOrder);
        lvfsv_activity_my_order_underway.setOnItemClickListener(this);
        // initDateSelector also starts the first data load.
        initDateSelector();
    }

    /**
     * 日期选择器初始化
     */
    private void initDateSelector() {
        // Calendar.MONTH counts from 0, so 1 is added; March gives 2, so mMonth is 3 and month
        // becomes "03".
        int mMonth = calendars.get(Calendar.MONTH) + 1;
        int mYear = calendars.get(Calendar.YEAR);
        year = mYear + "";
        tv_order_year.setText(year);
        //初始化显示当前月份
        month = mMonth < 10 ? "0" + mMonth : mMonth + "";
        select_date = year + "-" + month;
        //初始化显示当前月份订单
        tv_my_order_all.setTextColor(context.getResources().getColor(R.color.color_light_red));
        // The first load uses the current year and month, before the wheel is built.
        getData();

        // The labels run "01" to "12", so wheel index i is month i+1, and select(mMonth - 1)
        // preselects the current month.
        final List<String> lists = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            if (i < 10) {
                lists.add("0" + i);
            } else {
                lists.add(i + "");
            }
        }
        wheelView.lists(lists).fontSize(45).showCount(5).selectTip("月").select(mMonth - 1).listener(new WheelView.OnWheelViewItemSelectListener() {
            @Override
            public void onItemSelect(int index) {
                // This only records the month; nothing is requested until confirm is pressed.
                month = lists.get(index);
            }
        }).build();

    }

    //获取数据
    private void getData() {
        // The waiting dialog shows only when no rows are displayed, as on the first load. Later
        // reloads rely on the pull indicator.
        if (Utils.isEmpty(orderEntities)) {
            LoadingDialog.StartWaitingDialog(this);
        }
        RequestParams requestParams = new RequestParams(getUrl("/myJourney/myJourneyList"));
        requestParams.addBodyParameter("userid", UserEntity.id);
        requestParams.addBodyParameter("usertype", "2");
        requestParams.addBodyParameter("pageIndex", pageIndex + "");
        requestParams.addBodyParameter("flag", select_flag);
        requestParams.addBodyParameter("orderTime", select_date);
        // Tag 75 routes the reply to the branch in onSuccess; OrderListEntity parses the response.
        onRequestPost(75, requestParams, new OrderListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (75 == tag) {
            // The refresh indicator is stopped for every reply with tag 75, whether it is empty or
            // not.
            ptrlv_activity_my_order.onRefreshComplete();
            // Page 0 means a fresh query from a tab, a date or a pull-down, so the old rows are
            // dropped before appending.
            if (pageIndex == 0) {
                orderEntities.clear();
                adapterMyOrder.notifyDataSetChanged();
            }
            OrderListEntity orderListEntity = (OrderListEntity) baseEntity;
            if (!Utils.isEmpty(orderListEntity.orderEntities)) {
                orderEntities.addAll(orderListEntity.orderEntities);
                adapterMyOrder.notifyDataSetChanged();
                // pageIndex moves only when rows arrive, so a pull-up after an empty page asks for
                // the same index again.
                pageIndex++;
                ll_nothing.setVisibility(View.GONE);
            } else {
                // An empty first page shows the empty view; an empty later page keeps the rows
                // already loaded.
                if (pageIndex == 0) {
                    ll_nothing.setVisibility(View.VISIBLE);
                } else {
                    ll_nothing.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // A failure only stops the refresh indicator, leaving the list and pageIndex unchanged.
        ptrlv_activity_my_order.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == iv_date) {//日历
            ll_order_layer.setVisibility(View.VISIBLE);
        } else if (view == tv_my_order_complete) {//已完成

            pageIndex = 0;
            initColor();
            tv_my_order_complete.setTextColor(context.getResources().getColor(R.color.color_light_red));
            select_flag = "4";
            getData();
        } else if (view == tv_my_order_running) {//行程中

            pageIndex = 0;
            initColor();
            tv_my_order_running.setTextColor(context.getResources().getColor(R.color.color_light_red));
            select_flag = "2";
            getData();
        } else if (view == tv_my_order_uncomplete) {//未完成

            pageIndex = 0;
            initColor();
            tv_my_order_uncomplete.setTextColor(context.getResources().getColor(R.color.color_light_red));
            select_flag = "3";
            getData();
        } else if (view == tv_my_order_all) {//全部

            pageIndex = 0;
            initColor();
            tv_my_order_all.setTextColor(context.getResources().getColor(R.color.color_light_red));
            select_flag = "1";
            getData();
        } else if (view == tv_order_cancel) {//日历取消
            ll_order_layer.setVisibility(View.GONE);
        } else if (view == tv_order_enter) {//日历确定
            // The year is read back from its label, which the year buttons keep equal to the year
            // field.
            year = tv_order_year.getText().toString().trim();
            ll_order_layer.setVisibility(View.GONE);
            tv_date.setText(year + "年" + month + "月");
            select_date = year + "-" + month;
            // A new date restarts at page 0 but keeps select_flag, so the current tab's filter
            // still applies.
            pageIndex = 0;
            getData();
        } else if (view == iv_order_remove) {//日历去年
            // The year buttons only change the label; the list reloads only after confirm.
            year = ((Integer.parseInt(year)) - 1) + "";
            tv_order_year.setText(year);
        } else if (view == iv_order_add) {//日历明年
            year = ((Integer.parseInt(year)) + 1) + "";
            tv_order_year.setText(year);
        } else if (view == ll_order_layer) {//日历背景
            ll_order_layer.setVisibility(View.GONE);
        }
    }

    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityMyOrder.class);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes orderEntities directly, because the adapter shows that same list; the
        // order id and ordertempType go to the details screen.
        ActivityOrderDetails.launchActivity(this, orderEntities.get(i).id, orderEntities.get(i).ordertempType);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down restarts at page 0, so onSuccess replaces the list instead of appending to
        // it.
        pageIndex = 0;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A pull-up keeps pageIndex, which already points past the last page that had rows.
        getData();
    }

    /**
     * Resets all four tabs to gray, so each caller can then mark only its own tab red.
     */
    protected void initColor() {
        tv_my_order_all.setTextColor(context.getResources().getColor(R.color.color_text_gray_common));
        tv_my_order_complete.setTextColor(context.getResources().getColor(R.color.color_text_gray_common));
        tv_my_order_running.setTextColor(context.getResources().getColor(R.color.color_text_gray_common));
        tv_my_order_uncomplete.setTextColor(context.getResources().getColor(R.color.color_text_gray_common));
    }
}
