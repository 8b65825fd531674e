/*
 * Resets a driver's password using a phone verification code, in two server round trips. getCode
 * posts the phone number with tag 1. On success, onSuccess keeps the returned CodeEntity and
 * starts a one-second countdown thread; the handler turns each count into button text and keeps
 * the code button locked until the count reaches -1. reset checks the form locally, including that
 * the typed code and phone match the stored CodeEntity, so a code must be requested first. Only
 * then does it post the new password with tag 61, and that success saves the credentials and
 * closes the screen.
 */
package selrinix.schundaudriver.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.CodeEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.Utils;

/**
 * 忘记密码
 */
public class ActivityForgetPassword extends BaseActivity {

    private EditText et_activity_forget_password_phone;//手机号
    private EditText et_activity_forget_password_psw;//重设密码
    private EditText et_activity_forget_password_affirm_psw;//确认密码
    private EditText et_activity_forget_password_code;//验证码
    private TextView tv_activity_forget_password_code;//获取验证码
    private TextView tv_activity_forget_password_reset;//确认重置

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("重置密码");
        inflateLaout(R.layout.activity_forget_password);
    }

    @Override
    protected void initView() {
        et_activity_forget_password_phone = (EditText) findViewById(R.id.et_activity_forget_password_phone);
        et_activity_forget_password_psw = (EditText) findViewById(R.id.et_activity_forget_password_psw);
        et_activity_forget_password_affirm_psw = (EditText) findViewById(R.id.et_activity_forget_password_affirm_psw);
        et_activity_forget_password_code = (EditText) findViewById(R.id.et_activity_forget_password_code);
        tv_activity_forget_password_code = (TextView) findViewById(R.id.tv_activity_forget_password_code);
        tv_activity_forget_password_reset = (TextView) findViewById(R.id.tv_activity_forget_password_reset);

        tv_activity_forget_password_code.setOnClickListener(this);
        tv_activity_forget_password_reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_forget_password_code) {//获取验证码
            getCode();
        } else if (view == tv_activity_forget_password_reset) {//重置密码
            reset();
        }
    }

    /**
     * Set only by a successful tag-1 reply and null until then, so every reset attempt before that
     * fails the code check.
     */
    private CodeEntity codeEntity;

    /**
     * 获取验证码
     */
    private void getCode() {
        if (Utils.isEmpty(et_activity_forget_password_phone)) {
            showToast("请输入手机号码");
        } else {

            LoadingDialog.StartWaitingDialog(this);

            RequestParams params = new RequestParams(getUrl("/register_vc/postcode"));
            params.addBodyParameter("phone", Utils.getString(et_activity_forget_password_phone));

            // Tag 1 sends the reply to the countdown branch of onSuccess, which casts it to
            // CodeEntity.
            onRequestPost(1, params, new CodeEntity());
        }
    }

    /**
     * 确认重置
     */
    private void reset() {
        if (Utils.isEmpty(et_activity_forget_password_phone)) {
            showToast("请输入手机号码");
        } else if (Utils.isEmpty(et_activity_forget_password_psw)) {
            showToast("请输入登录密码");
        } else if (6 > Utils.getString(et_activity_forget_password_psw).length()) {
            showToast("输入不小于6位的英文/数字组合");
        } else if (Utils.isEmpty(et_activity_forget_password_affirm_psw)) {
            showToast("请输入确认密码");
        } else if (!Utils.getString(et_activity_forget_password_psw).equals(Utils.getString(et_activity_forget_password_affirm_psw))) {
            showToast("两次密码输入不一致");
        } else if (Utils.isEmpty(et_activity_forget_password_code)) {
            showToast("请输入验证码");
        } else if (null == codeEntity || !codeEntity.valiCode.equals(Utils.getString(et_activity_forget_password_code))) {
            showToast("验证码错误");
        } else if (null == codeEntity || !codeEntity.phone.equals(Utils.getString(et_activity_forget_password_phone))) {
            showToast("验证码错误");
        } else {
            LoadingDialog.StartWaitingDialog(this);

            // The password is passed through Utils.getnewsPsw before sending, while the raw text
            // is what gets saved locally on success.
            String psw = Utils.getnewsPsw(Utils.getString(et_activity_forget_password_psw));
            RequestParams params = new RequestParams(getUrl("/register_vc/new_findpassword_driver"));
            params.addBodyParameter("type", "2");
            params.addBodyParameter("phone", Utils.getString(et_activity_forget_password_phone));
            params.addBodyParameter("password", psw);
            params.addBodyParameter("code", Utils.getString(et_activity_forget_password_code));

            // Tag 61 selects the onSuccess branch that saves the credentials and finishes.
            onRequestPost(61, params, new UserEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (1 == tag) {
            codeEntity = (CodeEntity) baseEntity;
            showToast("验证码发送成功");
            tv_activity_forget_password_code.setTextColor(getResources().getColor(R.color.color_text_gray_common));
            tv_activity_forget_password_code.setClickable(false);
            // The count runs on a separate thread so the sleeps don't block the UI, and each value
            // goes to handler, which applies it to the button.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sends 60, 59 … 0, -1, which is 62 messages about a second apart; -1 is the
                    // value that re-enables the button, and the loop stops early once the activity
                    // is finishing.
                    for (int i = 60; i > -2 && !isFinishing(); i--) {
                        handler.sendEmptyMessage(i);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else if (61 == tag) {
            showToast("密码重置成功");
            // Stores the phone and the new password as typed, not the converted form sent to the
            // server.
            PreferenceUtils.saveUser(this, Utils.getString(et_activity_forget_password_phone), Utils.getString(et_activity_forget_password_psw));
            finish();
        }
    }


    /**
     * Created as a field while the activity is built on the main thread, so countdown messages
     * from the worker thread are handled where the views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // -1 restores the white, clickable "重新获取" state, while any other value, including 0,
            // is shown as seconds left, e.g. 42 → "42秒".
            if (-1 == msg.what) {
                tv_activity_forget_password_code.setTextColor(getResources().getColor(R.color.color_white));
                tv_activity_forget_password_code.setClickable(true);
                tv_activity_forget_password_code.setText("重新获取");
            } else {
                tv_activity_forget_password_code.setText(msg.what + "秒");
            }
        }
    };


    public static void launchActivity(BaseActivity context) {//启动ActivityForgetPassword这个活动。
        Intent i = new Intent(context, ActivityForgetPassword.class);
        context.startActivity(i);
    }

}
