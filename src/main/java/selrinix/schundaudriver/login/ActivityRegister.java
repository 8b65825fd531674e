/*
 * Registers a driver account from a phone number, a password, an SMS verification code and an
 * optional referrer phone, then logs the new account in and sends it to the next onboarding
 * screen. Every request goes through BaseActivity's onRequestPost with an integer tag. Each reply
 * comes back to onSuccess, which branches on that tag: 1 for the code request, 62 for
 * registration, 60 for the follow-up login and 20 for the review-status query. Registration is
 * sent only after a code reply has been stored. A background thread and the handler together drive
 * the 60-second resend countdown.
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
import selrinix.schundaudriver.entity.ExaminpassEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.Utils;

//注册
public class ActivityRegister extends BaseActivity {
    private EditText et_activity_register_tuijian, et_activity_register_phone,
            et_activity_register_psw, et_activity_register_code,et_activity_register_address;
    private TextView tv_activity_register_code, tv_activity_register_register, tv_activity_register_clause;
    /**
     * Reply of the last successful code request. It stays null until a tag-1 reply arrives, and
     * register compares its phone and valiCode with the form fields.
     */
    private CodeEntity codeEntity;
    /**
     * Set from the tag-60 login reply and handed to whichever onboarding screen the tag-20 reply
     * chooses.
     */
    private UserEntity userEntity;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("注册账号");
        inflateLaout(R.layout.activity_register);
    }

    @Override
    protected void initView() {
        et_activity_register_tuijian = (EditText) findViewById(R.id.et_activity_register_tuijian);
        et_activity_register_phone = (EditText) findViewById(R.id.et_activity_register_phone);
        et_activity_register_psw = (EditText) findViewById(R.id.et_activity_register_psw);
        et_activity_register_code = (EditText) findViewById(R.id.et_activity_register_code);
        tv_activity_register_code = (TextView) findViewById(R.id.tv_activity_register_code);
        tv_activity_register_register = (TextView) findViewById(R.id.tv_activity_register_register);
        tv_activity_register_clause = (TextView) findViewById(R.id.tv_activity_register_clause);
        // All three clickable views report to this activity's onClick, which tells them apart by
        // object identity.
        tv_activity_register_code.setOnClickListener(this);
        tv_activity_register_register.setOnClickListener(this);
        tv_activity_register_clause.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_register_code) {
            getCode();
        } else if (view == tv_activity_register_register) {
            register();
        } else if (view == tv_activity_register_clause) {
            ActivityWeb.launchActivity(this, "服务条款", "http://driver-help.example/help/?id=9#article");
        }
    }

    //获取验证码
    private void getCode() {
        // Only emptiness is checked here; no format check of the number is made before the code
        // request.
        if (Utils.isEmpty(et_activity_register_phone)) {
            showToast("请输入手机号码");
        } else {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams requestParams = new RequestParams(getUrl("/register_vc/postcode"));
            requestParams.addBodyParameter("phone", Utils.getString(et_activity_register_phone));
            onRequestPost(1, requestParams, new CodeEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        if (1 == tag) {
            super.onSuccess(baseEntity, tag);
            // Locking the phone field keeps the number that register compares against
            // codeEntity.phone from changing after the code is sent. The code button stays
            // unclickable until the countdown reaches -1.
            codeEntity = (CodeEntity) baseEntity;
            showToast("验证码发送成功");
            et_activity_register_phone.setEnabled(false);
            tv_activity_register_code.setTextColor(getResources().getColor(R.color.color_text_gray_common));
            tv_activity_register_code.setClickable(false);
            new Thread(new Runnable() {
                public void run() {
                    // Sends the counts 60 down to -1, one per second, which is 62 messages in all.
                    // The loop also stops once the activity is finishing.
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
        } else if (62 == tag) {
            cancel(tag + "");
            showToast("注册成功");
            String psw = Utils.getnewsPsw(Utils.getString(et_activity_register_psw));
            RequestParams requestParams = new RequestParams(getUrl("/login_vc/new_login_driver"));
            requestParams.addBodyParameter("phone", Utils.getString(et_activity_register_phone));
            requestParams.addBodyParameter("password", psw);
            onRequestPost(60, requestParams, new UserEntity());
        } else if (60 == tag) {
            // Login reply: the dialog is closed here, and the returned user's phone, not the field
            // text, is the key of the tag-20 review-status query.
            LoadingDialog.stop_WaitingDialog();
            cancel(tag + "");
            userEntity = (UserEntity) baseEntity;
            RequestParams requestParams = new RequestParams(getUrl("/register_vc/examinpass"));
            requestParams.addBodyParameter("phone", userEntity.phone);
            onRequestPost(20, requestParams, new ExaminpassEntity());
        } else if (20 == tag) {
            super.onSuccess(baseEntity, tag);
            ExaminpassEntity examinpassEntity = (ExaminpassEntity) baseEntity;
            // Statuses "0" and "1" route the same way: a missing driving licence comes first, then
            // a missing vehicle licence, otherwise the review screen. For example, "1" with
            // lisencestatus "1" and lisence_car_status "0" opens ActivityXSLicence. Any other
            // status goes to login, and every path finishes this activity.
            if ("0".equals(examinpassEntity.examstaus)) {//填写资料
                if ("0".equals(examinpassEntity.lisencestatus)) {//没有驾驶证
                    ActivityDrivingLicence.launchActivity(this, userEntity);//提交资料
                } else if ("0".equals(examinpassEntity.lisence_car_status)) {//没有行驶证
                    ActivityXSLicence.launchActivity(this, userEntity);//提交行驶证资料
                } else {
                    ActivityReviewStatus.launchActivity(this, examinpassEntity, userEntity);//资料审核
                }
                finish();
            } else if ("1".equals(examinpassEntity.examstaus)) {//审核中
                if ("0".equals(examinpassEntity.lisencestatus)) {//没有驾驶证
                    ActivityDrivingLicence.launchActivity(this, userEntity);//提交资料
                } else if ("0".equals(examinpassEntity.lisence_car_status)) {//没有行驶证
                    ActivityXSLicence.launchActivity(this, userEntity);//提交行驶证资料
                } else {
                    ActivityReviewStatus.launchActivity(this, examinpassEntity, userEntity);//资料审核
                }
                finish();
            } else {
                ActivityLogin.launchActivity(this);//直接去登录
                finish();
            }
        }
    }

    //注册
    private void register() {
        // Checks run in order, and the first failure shows its toast and sends nothing. A
        // 5-character password fails the length test even if the code is right. The three code
        // checks share one message, so the user cannot tell which of them failed.
        if (Utils.isEmpty(et_activity_register_phone)) {
            showToast("请输入手机号码");
        } else if (Utils.isEmpty(et_activity_register_psw)) {
            showToast("请输入登录密码");
        } else if (6 > Utils.getString(et_activity_register_psw).length()) {
            showToast("登录密码输入不正确");
        } else if (Utils.isEmpty(et_activity_register_code)) {
            showToast("请输入验证码");
        } else if (null == codeEntity) {
            showToast("验证码错误");
        } else if (!codeEntity.phone.equals(Utils.getString(et_activity_register_phone))) {
            showToast("验证码错误");
        } else if (!codeEntity.valiCode.equals(Utils.getString(et_activity_register_code))) {
            showToast("验证码错误");
        } else {
            // The referrer phone is optional and is sent even when empty.
            String tuiphone = et_activity_register_tuijian.getText().toString().trim();
            LoadingDialog.StartWaitingDialog(this);
            String psw = Utils.getnewsPsw(Utils.getString(et_activity_register_psw));
            RequestParams requestParams = new RequestParams(getUrl("/register_vc/new_register_driver"));
            requestParams.addBodyParameter("phone", Utils.getString(et_activity_register_phone));
            requestParams.addBodyParameter("password", psw);
            requestParams.addBodyParameter("drivertype", "1");
            requestParams.addBodyParameter("recommenderPhone", tuiphone);
            requestParams.addBodyParameter("code", Utils.getString(et_activity_register_code));
            onRequestPost(62, requestParams, new UserEntity());
        }
    }

    //验证码倒计时
    Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            if (-1 == msg.what) {
                tv_activity_register_code.setTextColor(getResources().getColor(R.color.color_white));
                tv_activity_register_code.setClickable(true);
                tv_activity_register_code.setText("重新获取");
            } else {
                tv_activity_register_code.setText(msg.what + "秒");
            }

        }
    };

    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityRegister.class);
        context.startActivity(intent);
    }

}
