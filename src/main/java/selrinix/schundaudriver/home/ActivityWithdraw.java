/*
 * Collects payout details and submits a withdrawal once the driver enters a six-digit pay
 * password. On resume it fetches the balance (tag 21), which either prefills the amount or
 * disables the form, and sets the fee text. The submit button only shows the password overlay
 * rl_1, and finishing six digits calls submit. submit checks the fields against the loaded balance
 * and posts them with the payout type from the launching intent (tag 43). A result of "1" opens
 * the success screen and closes this one.
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.BalanceEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.entity.WithdrawEntity;
import selrinix.schundaudriver.listener.OnPasswordInputFinish;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.Utils;
import selrinix.schundaudriver.widget.PasswordView;

public class ActivityWithdraw extends BaseActivity {

    private EditText et_activity_withdraw_username;
    private EditText et_activity_withdraw_name;
    private EditText et_activity_withdraw_money;
    private TextView tv_activity_withdraw_submit;
    private TextView tv_activity_withdraw_balance;
    private TextView tv_activity_withdraw_counterFee;
    /**
     * Null until the balance response arrives; the overlay, and so submit, are blocked until then,
     * since submit compares the amount with account_money.
     */
    private BalanceEntity balanceEntity;

    private RelativeLayout rl_1;
    /**
     * Overlay password pad whose completion callback is the only path to submit.
     */
    private PasswordView pwdView;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("填写提现信息");
        inflateLaout(R.layout.activity_withdraw);
    }

    @Override
    protected void initView() {
        et_activity_withdraw_username = (EditText) findViewById(R.id.et_activity_withdraw_username);
        et_activity_withdraw_name = (EditText) findViewById(R.id.et_activity_withdraw_name);
        et_activity_withdraw_money = (EditText) findViewById(R.id.et_activity_withdraw_money);

        tv_activity_withdraw_balance = (TextView) findViewById(R.id.tv_activity_withdraw_balance);
        tv_activity_withdraw_submit = (TextView) findViewById(R.id.tv_activity_withdraw_submit);
        tv_activity_withdraw_counterFee = (TextView) findViewById(R.id.tv_activity_withdraw_counterFee);

        pwdView = (PasswordView) findViewById(R.id.pwd_view);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);

        tv_activity_withdraw_submit.setOnClickListener(this);
        rl_1.setOnClickListener(this);
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // The length check sends the request only for a full six-character password.
                if (pwdView.getStrPassword().length() == 6) {
                    submit();
                }
            }
        });
        // The cancel icon and a tap on the overlay's own background both hide it without
        // submitting.
        this.pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_1.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog shows only while no balance is loaded; later resumes refetch the balance
        // without it.
        if (balanceEntity == null)
            LoadingDialog.StartWaitingDialog(this);

        RequestParams params = new RequestParams(getUrl("/other_vc/wallet_allmoney"));
        params.addBodyParameter("driverid", UserEntity.id);
        onRequestPost(21, params, new BalanceEntity());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_activity_withdraw_submit) {
            // Until the balance is loaded this tap does nothing, so submit never runs with a null
            // balanceEntity.
            if (balanceEntity != null) {
                rl_1.setVisibility(View.VISIBLE);
            }
        } else if(v == rl_1){
            rl_1.setVisibility(View.GONE);
        }
    }

    private void submit() {
        // The entered password goes through Utils.getnewsPsw, and only that result is posted.
        String psw = Utils.getnewsPsw(pwdView.getStrPassword());
        // Checks run in order, and the first one that fails shows its toast and stops. The pattern
        // accepts digits with an optional point and decimals, or a point followed by digits: "12",
        // "12." and ".5" pass, while "-3" and "1,5" fail. An amount above account_money is
        // refused, and "0" or ".0" pass the pattern but fail the positive check.
        if (Utils.isEmpty(et_activity_withdraw_username)) showToast("请输入提现账号，并认真核对填写账号");
        else if (Utils.isEmpty(et_activity_withdraw_name)) showToast("请输入提现账户所有人的真实姓名");
        else if (Utils.isEmpty(et_activity_withdraw_money)) showToast("请输入提现金额");
        else if (!Utils.getString(et_activity_withdraw_money).matches("\\d+\\.?\\d*|\\.\\d+")) showToast("请输入提现金额");
        else if (Float.parseFloat(Utils.getString(et_activity_withdraw_money)) > Float.parseFloat(balanceEntity.account_money))
            showToast("超出可提现金额");
        else if (Float.parseFloat(Utils.getString(et_activity_withdraw_money)) <= 0) showToast("不允许提现金额小于等于零");
        else {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("/other_vc/tixian"));
            params.addBodyParameter("userId", UserEntity.id);
            params.addBodyParameter("userType", "2");
            params.addBodyParameter("toaccount", Utils.getString(et_activity_withdraw_username));
            params.addBodyParameter("toname", Utils.getString(et_activity_withdraw_name));
            // committype is the payout type that launchActivity put in the intent, one of the
            // values chosen on the wallet screen.
            params.addBodyParameter("committype", getIntent().getStringExtra("committype"));
            params.addBodyParameter("money", Utils.getString(et_activity_withdraw_money));
            params.addBodyParameter("payPassword", psw);
            onRequestPost(43, params, new WithdrawEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int Tag) {
        super.onSuccess(baseEntity, Tag);
        if (21 == Tag) {
            balanceEntity = (BalanceEntity) baseEntity;
            // A positive balance is prefilled as the amount unless the driver has typed one.
            // Otherwise the submit button and amount field are disabled and greyed.
            if (Float.parseFloat(balanceEntity.account_money) > 0) {
                if (Utils.isEmpty(et_activity_withdraw_money))
                    et_activity_withdraw_money.setText(balanceEntity.account_money);// 提现金额
                tv_activity_withdraw_balance.setText("您有" + balanceEntity.account_money +"元可提现");//金额提示
            } else {
                tv_activity_withdraw_submit.setText("该金额不足以提现");
                tv_activity_withdraw_balance.setText("您账户共有" + balanceEntity.account_money + "元");//金额提示

                tv_activity_withdraw_submit.setClickable(false);
                et_activity_withdraw_money.setEnabled(false);// 提现金额
                tv_activity_withdraw_submit.setTextColor(getResources().getColor(R.color.color_five));
                tv_activity_withdraw_submit.setBackgroundResource(R.drawable.bg_round_seven);
            }

            // fee_Percentage is shown as the server sent it; the Tuesday window and the 15000
            // limit here are fixed text.
            tv_activity_withdraw_counterFee.setText("按照提现金额，每笔收取 " + balanceEntity.fee_Percentage + "手续费" + "\n" + "每周二:09:00-22:00提现，单日提现限额15000元");

        } else if (43 == Tag) {
            WithdrawEntity withdrawEntity = (WithdrawEntity) baseEntity;
            // Results "-1" and "0" only show a toast and keep the form; any other value besides
            // "1" does nothing beyond the base handling.
            if ("-1".equals(withdrawEntity.tixian_type)) showToast("金额不足");
            else if ("0".equals(withdrawEntity.tixian_type)) showToast("提现申请失败");
            else if ("1".equals(withdrawEntity.tixian_type)) {
                // The success screen gets the amount, payout type, account and name as typed, plus
                // this activity's name as the source. finish() then removes the form, so going
                // back does not return to it.
                ActivityWithdrawSucceed.launchActivity(this, Utils.getString(et_activity_withdraw_money), getIntent().getStringExtra("committype"),
                        Utils.getString(et_activity_withdraw_username), Utils.getString(et_activity_withdraw_name), "ActivityWithdraw");

                finish();
            }
        }
    }

    public static void launchActivity(BaseActivity context, String committype) {
        Intent intent = new Intent(context, ActivityWithdraw.class);
        intent.putExtra("committype", committype);
        context.startActivity(intent);
    }
}
