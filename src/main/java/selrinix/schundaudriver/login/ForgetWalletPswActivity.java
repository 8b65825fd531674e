/*
 * Pay-password change. The page shows the logged-in phone. The get-code button posts the phone
 * with tag 1, and on success the returned CodeEntity is kept and a 60-second countdown starts on
 * the button. submit checks, in order: the code against the stored valiCode, a six-digit password,
 * and a matching confirmation. It then posts with tag 66 and finishes on success. Pending
 * countdown ticks are removed in onDestroy.
 */
package selrinix.schundaudriver.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.CodeEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.Utils;

/**
 * 修改/找回支付密码：向登录手机号发验证码，输入两次6位数字的新支付密码后保存
 */
public class ForgetWalletPswActivity extends BaseActivity {

    private TextView tv_activity_forget_wallet_psw_phone;//手机号
    private EditText et_activity_forget_wallet_psw_code;//验证码
    private TextView tv_activity_forget_wallet_psw_getcode;//获取验证码
    private EditText et_activity_forget_wallet_psw_psw;//新支付密码
    private EditText et_activity_forget_wallet_psw_affirm;//确认支付密码
    private TextView tv_activity_forget_wallet_psw_submit;//确认修改
    /**
     * Null until a code reply arrives, so submit rejects any code entered before then.
     */
    private CodeEntity codeEntity;
    /**
     * Seconds left on the countdown, shown and decremented by countDown.
     */
    private int second;
    /**
     * Created on the main thread with the page, so countDown runs there and may touch views.
     */
    private final Handler handler = new Handler();

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("修改支付密码");
        inflateLaout(R.layout.activity_forget_wallet_psw);
    }

    @Override
    protected void initView() {
        tv_activity_forget_wallet_psw_phone = (TextView) findViewById(R.id.tv_activity_forget_wallet_psw_phone);
        et_activity_forget_wallet_psw_code = (EditText) findViewById(R.id.et_activity_forget_wallet_psw_code);
        tv_activity_forget_wallet_psw_getcode = (TextView) findViewById(R.id.tv_activity_forget_wallet_psw_getcode);
        et_activity_forget_wallet_psw_psw = (EditText) findViewById(R.id.et_activity_forget_wallet_psw_psw);
        et_activity_forget_wallet_psw_affirm = (EditText) findViewById(R.id.et_activity_forget_wallet_psw_affirm);
        tv_activity_forget_wallet_psw_submit = (TextView) findViewById(R.id.tv_activity_forget_wallet_psw_submit);
        tv_activity_forget_wallet_psw_phone.setText(UserEntity.phone);
        tv_activity_forget_wallet_psw_getcode.setOnClickListener(this);
        tv_activity_forget_wallet_psw_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_forget_wallet_psw_getcode) {//获取验证码
            // Each tap sends a new request. The button is disabled only after a successful reply.
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("/register_vc/postcode"));
            params.addBodyParameter("phone", UserEntity.phone);
            onRequestPost(1, params, new CodeEntity());
        } else if (view == tv_activity_forget_wallet_psw_submit) {
            submit();
        }
    }

    private void submit() {
        String psw = Utils.getString(et_activity_forget_wallet_psw_psw);
        if (Utils.isEmpty(et_activity_forget_wallet_psw_code)) {
            showToast("请输入验证码");
        } else if (null == codeEntity || !codeEntity.valiCode.equals(Utils.getString(et_activity_forget_wallet_psw_code))) {
            showToast("验证码错误");
        } else if (Utils.isEmpty(et_activity_forget_wallet_psw_psw)) {
            showToast("请输入新支付密码");
        } else if (!psw.matches("\\d{6}")) {
            showToast("支付密码为6位数字");
        } else if (Utils.isEmpty(et_activity_forget_wallet_psw_affirm)) {
            showToast("请输入确认密码");
        } else if (!psw.equals(Utils.getString(et_activity_forget_wallet_psw_affirm))) {
            showToast("两次密码输入不一致");
        } else {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("/other_vc/savePayPassword"));
            params.addBodyParameter("driverId", UserEntity.id);
            // The password is sent after Utils.getnewsPsw has transformed it, not as typed.
            params.addBodyParameter("payPassword", Utils.getnewsPsw(psw));
            // 1: 设置支付密码, 2: 修改支付密码
            params.addBodyParameter("typeId", "2");
            params.addBodyParameter("code", Utils.getString(et_activity_forget_wallet_psw_code));
            onRequestPost(66, params, new MsgEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (1 == tag) {
            codeEntity = (CodeEntity) baseEntity;
            showToast("验证码发送成功");
            // Blocks further code requests until the countdown ends.
            tv_activity_forget_wallet_psw_getcode.setClickable(false);
            second = 60;
            // Runs immediately, so the button shows 60秒 down to 0秒 and re-enables about 61 seconds
            // later.
            handler.post(countDown);
        } else if (66 == tag) {
            showToast("支付密码修改成功");
            finish();
        }
    }

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // After "0秒" is shown, second is -1, which ends the countdown and re-enables the
            // button.
            if (second < 0) {
                tv_activity_forget_wallet_psw_getcode.setClickable(true);
                tv_activity_forget_wallet_psw_getcode.setText("重新获取");
            } else {
                // Post-decrement: the current value is shown first, then lowered for the next
                // tick.
                tv_activity_forget_wallet_psw_getcode.setText(second-- + "秒");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes any pending tick so none runs after the page is destroyed.
        handler.removeCallbacks(countDown);
        super.onDestroy();
    }
}
