/*
 * Binds a list of OrderEntity records to rows of an order list. The constructor keeps the caller's
 * list itself, so getCount and getView read whatever that list holds at the time they run. getView
 * inflates item_adapter_my_order only when no recycled row is offered and caches its TextViews in
 * a HolderView stored as the view's tag. It then fills in the creation time, a coloured status
 * label chosen from the flag, and the start and end addresses.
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
import selrinix.schundaudriver.entity.OrderEntity;
import selrinix.schundaudriver.tools.Utils;

/**
 * 我的订单适配器
 */
public class AdapterMyOrder extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list, so later changes to that list show up
     * on the next getCount or getView call.
     */
    private List<OrderEntity> orderEntities = new ArrayList<OrderEntity>();
    /**
     * Used to look up the status colours from resources.
     */
    private BaseActivity baseActivity;
    private LayoutInflater layoutInflater;

    public AdapterMyOrder(BaseActivity baseActivity, List<OrderEntity> orderEntities) {
        this.orderEntities = orderEntities;
        this.baseActivity = baseActivity;
        layoutInflater = LayoutInflater.from(baseActivity);
    }

    @Override
    public int getCount() {
        return orderEntities.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0; getView reads entries straight
     * from the list instead of going through these.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A recycled row already carries its HolderView as its tag, so inflation and the
        // findViewById lookups run only for new rows.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = layoutInflater.inflate(R.layout.item_adapter_my_order, null);
            holderView.tv_item_adapter_my_order_iscompleted = (TextView) convertView.findViewById(R.id.tv_item_adapter_my_order_iscompleted);
            holderView.tv_item_adapter_my_order_time = (TextView) convertView.findViewById(R.id.tv_item_adapter_my_order_time);
            holderView.tv_item_adapter_my_order_flag = (TextView) convertView.findViewById(R.id.tv_item_adapter_my_order_flag);
            holderView.tv_item_adapter_my_order_startaddress = (TextView) convertView.findViewById(R.id.tv_item_adapter_my_order_startaddress);
            holderView.tv_item_adapter_my_order_endaddress = (TextView) convertView.findViewById(R.id.tv_item_adapter_my_order_endaddress);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // Position must lie in 0..getCount()-1, or get throws.
        OrderEntity orderEntity = orderEntities.get(position);

        // 时间
        holderView.tv_item_adapter_my_order_time.setText(Utils.doDateFormatt("yy年MM月dd日 HH:mm", orderEntity.createtime));
        // The completed marker is hidden on every row, whatever the order's state.
        holderView.tv_item_adapter_my_order_iscompleted.setVisibility(View.GONE);

        // 订单状态
        if ("1".equals(orderEntity.flag) || "2".equals(orderEntity.flag)) {
            // Flags "1" and "2" both show as in progress, "3" as awaiting payment, "4" as awaiting
            // review and "5" as completed, each in its own colour. Any other flag, including null,
            // sets nothing, so a recycled row keeps the label and colour from its previous
            // binding.
            holderView.tv_item_adapter_my_order_flag.setTextColor(baseActivity.getResources().getColor(R.color.color_six));
            holderView.tv_item_adapter_my_order_flag.setText("进行中");
        } else if ("3".equals(orderEntity.flag)) {
            holderView.tv_item_adapter_my_order_flag.setTextColor(baseActivity.getResources().getColor(R.color.color_four));
            holderView.tv_item_adapter_my_order_flag.setText("待支付");
        } else if ("4".equals(orderEntity.flag)) {
            holderView.tv_item_adapter_my_order_flag.setTextColor(baseActivity.getResources().getColor(R.color.color_eight));
            holderView.tv_item_adapter_my_order_flag.setText("待评价");
        } else if ("5".equals(orderEntity.flag)) {
            holderView.tv_item_adapter_my_order_flag.setTextColor(baseActivity.getResources().getColor(R.color.color_five));
            holderView.tv_item_adapter_my_order_flag.setText("已完成");
        }

        //起点
        holderView.tv_item_adapter_my_order_startaddress.setText(orderEntity.startaddress);
        // 终点
        holderView.tv_item_adapter_my_order_endaddress.setText(orderEntity.endaddress);

        return convertView;
    }

    /**
     * Caches a row's TextViews so findViewById runs only once per inflated row.
     */
    class HolderView {
        /* 订单创建时间*/
        TextView tv_item_adapter_my_order_time;
        // 订单状态
        TextView tv_item_adapter_my_order_flag;
        // 订单出发地址
        TextView tv_item_adapter_my_order_startaddress;
        // 订单到达地址
        TextView tv_item_adapter_my_order_endaddress;
        // 是否完成
        TextView tv_item_adapter_my_order_iscompleted;

    }
}
