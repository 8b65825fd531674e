/*
 * Shows wallet transactions grouped under month headers. For each row it splits the entry's time
 * on "-" into year, month and day parts. It shows the header only when the year-month differs from
 * the row above, so grouping depends on the caller's list keeping entries of the same month next
 * to each other. The title combines the day with an incoming or outgoing label taken from the sign
 * in the money string. The amount is shown with 元, followed by the entry type.
 */
package selrinix.schundaudriver.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.entity.WalletEntity;
import selrinix.schundaudriver.tools.Logger;

/**
 * 钱包的适配器
 */
public class AdapterWallet extends BaseAdapter {

    /**
     * The caller's list, kept by reference; it must not be null, since getCount reads its size.
     */
    private List<WalletEntity> walletEntities;
    private BaseActivity baseActivity;
    private LayoutInflater layoutInflater;
    public AdapterWallet(BaseActivity baseActivity, List<WalletEntity> walletEntities) {
        this.baseActivity = baseActivity;
        layoutInflater = LayoutInflater.from(baseActivity);
        this.walletEntities = walletEntities;
    }

    @Override
    public int getCount() {
        return walletEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = layoutInflater.inflate(R.layout.item_adapter_wallet, null);
            holderView.tv_item_adapter_wallet_date = (TextView) convertView.findViewById(R.id.tv_item_adapter_wallet_date);
            holderView.tv_item_adapter_wallet_title = (TextView) convertView.findViewById(R.id.tv_item_adapter_wallet_title);
            holderView.tv_item_adapter_wallet_money = (TextView) convertView.findViewById(R.id.tv_item_adapter_wallet_money);
            holderView.tv_item_adapter_wallet_type = (TextView) convertView.findViewById(R.id.tv_item_adapter_wallet_type);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        WalletEntity walletEntity = walletEntities.get(position);
        // The time needs at least two "-"-separated parts, or reading dates[1] throws. For a time
        // of the form A-B-C, the key is A-B and the day is C.
        String[] dates = walletEntity.time.split("-");
        String nowDaymouth = dates[0] + "-" + dates[1];
        // Compared with the row above it in the list; the first row always shows its header.
        String lastDaymonth = getLastDayMonth(position);

        // 与上一行的年月相同时隐藏月份标题
        if (nowDaymouth.equals(lastDaymonth)) {
            holderView.tv_item_adapter_wallet_date.setVisibility(View.GONE);
        } else {
            Logger.i(nowDaymouth + "     不同，所以显示      " + lastDaymonth);
            holderView.tv_item_adapter_wallet_date.setVisibility(View.VISIBLE);
            holderView.tv_item_adapter_wallet_date.setText(nowDaymouth);
        }
        // Only a three-part time gets the 月 suffix on the header and a title. With any other
        // shape, the title keeps whatever text the recycled row had.
        if (dates != null && 3 == dates.length) {
            // This overwrites the header set just above, giving A-B月 for A-B-C. It runs even when
            // the header is hidden, so it matters only for visible rows.
            holderView.tv_item_adapter_wallet_date.setText(dates[0] + "-" + dates[1] + "月");
            String s = "入账";
            // Any minus sign anywhere in the amount string marks the entry as outgoing. For
            // example, "-20" shows 出账 and "20" shows 入账.
            if (walletEntity.money.contains("-")) {
                s = "出账";
            }
            holderView.tv_item_adapter_wallet_title.setText(dates[2] + "日-" + s);
        }
        holderView.tv_item_adapter_wallet_money.setText(walletEntity.money + "元");
        holderView.tv_item_adapter_wallet_type.setText(walletEntity.type);
        return convertView;
    }

    /**
     * Builds the previous row's year-month key the same way getView builds its own, so the two can
     * be compared as strings. Row 0 has no predecessor and gets a value that never equals a real
     * key.
     */
    private String getLastDayMonth(int position) {
        if (position == 0) return "";
        String[] dates = walletEntities.get(position - 1).time.split("-");
        return dates[0] + "-" + dates[1];
    }

    /**
     * Holds the row's header, title, amount and type views so that recycled rows skip
     * findViewById.
     */
    class HolderView {

        TextView tv_item_adapter_wallet_date;

        TextView tv_item_adapter_wallet_title;

        TextView tv_item_adapter_wallet_money;

        TextView tv_item_adapter_wallet_type;
    }
}
