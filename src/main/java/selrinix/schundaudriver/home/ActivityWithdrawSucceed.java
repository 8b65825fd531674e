/*
 * Confirmation page after a withdrawal request. launchActivity packs the amount, method, account
 * and name into the Intent. initView reads them back into four labels. The OK button or the left
 * title button closes the page.
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;

/**
 * 提现申请成功：显示金额、提现方式、账号和姓名
 */
public class ActivityWithdrawSucceed extends BaseActivity {

    private TextView tv_activity_withdraw_succeed_money, tv_activity_withdraw_succeed_type;
    private TextView tv_activity_withdraw_succeed_account, tv_activity_withdraw_succeed_name;
    private TextView tv_activity_withdraw_succeed_ok;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("提现申请");
        inflateLaout(R.layout.activity_withdraw_succeed);
    }

    @Override
    protected void initView() {
        tv_activity_withdraw_succeed_money = (TextView) findViewById(R.id.tv_activity_withdraw_succeed_money);
        tv_activity_withdraw_succeed_type = (TextView) findViewById(R.id.tv_activity_withdraw_succeed_type);
        tv_activity_withdraw_succeed_account = (TextView) findViewById(R.id.tv_activity_withdraw_succeed_account);
        tv_activity_withdraw_succeed_name = (TextView) findViewById(R.id.tv_activity_withdraw_succeed_name);
        tv_activity_withdraw_succeed_ok = (TextView) findViewById(R.id.tv_activity_withdraw_succeed_ok);
        tv_activity_withdraw_succeed_ok.setOnClickListener(this);

        Intent intent = getIntent();
        String committype = intent.getStringExtra("committype");
        // Maps the method code to its Chinese label. Any other value, including null, is shown
        // unchanged.
        if ("Alipay".equals(committype)) {
            committype = "支付宝";
        } else if ("Wechat".equals(committype)) {
            committype = "微信";
        } else if ("bank".equals(committype)) {
            committype = "银行卡";
        }
        // The amount is shown as received with a ¥ prefix, e.g. "100.00" gives "¥100.00".
        tv_activity_withdraw_succeed_money.setText("¥" + intent.getStringExtra("money"));
        tv_activity_withdraw_succeed_type.setText("提现方式：" + committype);
        tv_activity_withdraw_succeed_account.setText("提现账号：" + intent.getStringExtra("account"));
        tv_activity_withdraw_succeed_name.setText("姓名：" + intent.getStringExtra("name"));
    }

    @Override
    public void onClick(View view) {
        // super runs first so that the title's back button still finishes the page.
        super.onClick(view);
        if (view == tv_activity_withdraw_succeed_ok) {
            finish();
        }
    }

    /**
     * from names the opening screen; this page does not need it
     */
    public static void launchActivity(BaseActivity context, String money, String committype, String account, String name, String from) {
        Intent intent = new Intent(context, ActivityWithdrawSucceed.class);
        // These extra keys must match the ones read in initView.
        intent.putExtra("money", money);
        intent.putExtra("committype", committype);
        intent.putExtra("account", account);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }
}
