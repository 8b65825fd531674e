/*
 * Lets the driver change the login password and reach related account screens. The save button
 * runs update, which validates the three fields locally and posts the new and old passwords (tag
 * 61). On success, the phone and new password are saved to preferences and the screen closes. The
 * pay-password button first asks the server whether a pay password exists (tag 65), and the reply
 * decides whether the set-up screen opens. The remaining buttons open the forgot-password,
 * wallet-password and cancellation screens directly.
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.JudgeIsPayPasswordEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.login.ActivityForgetPassword;
import selrinix.schundaudriver.login.ForgetWalletPswActivity;
import selrinix.schundaudriver.login.WalletPasswordActivity;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.Utils;

/**
 * 修改密码界面
 */
public class ActivitySafety extends BaseActivity {
    private EditText et_activity_safety_old_pwd, et_activity_safety_new_pwd, et_activity_safety_affirm;
    private TextView tv_activity_setting_save_pwd, tv_activity_safety_reset_password, tv_activity_safety_set_txpassword, tv_activity_safety_change_txpassword, tv_activity_safety_cancel_relation;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("修改密码");
        inflateLaout(R.layout.activity_safety);

    }

    @Override
    protected void initView() {
        et_activity_safety_old_pwd = (EditText) findViewById(R.id.et_activity_safety_old_pwd);
        et_activity_safety_new_pwd = (EditText) findViewById(R.id.et_activity_safety_new_pwd);
        et_activity_safety_affirm = (EditText) findViewById(R.id.et_activity_safety_affirm);
        tv_activity_setting_save_pwd = (TextView) findViewById(R.id.tv_activity_setting_save_pwd);
        tv_activity_safety_reset_password = (TextView) findViewById(R.id.tv_activity_safety_reset_password);
        tv_activity_safety_set_txpassword = (TextView) findViewById(R.id.tv_activity_safety_set_txpassword);
        tv_activity_safety_change_txpassword = (TextView) findViewById(R.id.tv_activity_safety_change_txpassword);
        tv_activity_safety_cancel_relation = (TextView) findViewById(R.id.tv_activity_safety_cancel_relation);
        tv_activity_setting_save_pwd.setOnClickListener(this);
        tv_activity_safety_reset_password.setOnClickListener(this);
        tv_activity_safety_set_txpassword.setOnClickListener(this);
        tv_activity_safety_change_txpassword.setOnClickListener(this);
        tv_activity_safety_cancel_relation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_setting_save_pwd) {
            update();
        } else if (view == tv_activity_safety_reset_password) {
            ActivityForgetPassword.launchActivity(this);
        } else if (view == tv_activity_safety_set_txpassword) {
            // This does not open the set-up screen yet. The server's reply, handled in onSuccess
            // under tag 65, decides what happens.
            RequestParams requestParams = new RequestParams(getUrl("/other_vc/judgeIsPayPassword"));
            requestParams.addBodyParameter("driverId", UserEntity.id);
            onRequestPost(65, requestParams,new JudgeIsPayPasswordEntity());
        }
        else if (view == tv_activity_safety_change_txpassword) {
            startActivity(new Intent(this, ForgetWalletPswActivity.class));
        }
        else if (view == tv_activity_safety_cancel_relation){
            startActivity(new Intent(this,CancellationActivity.class));
        }
    }

    /**
     * Checks run in this order and stop at the first failure: old empty, new empty, old shorter
     * than 6, new shorter than 6, confirmation empty, new and confirmation different. For example,
     * an old password of "abc12" is rejected at the length check even if the new fields match.
     */
    private void update() {
        if (Utils.isEmpty(et_activity_safety_old_pwd)) {
            showToast("请输入旧密码");
            return;
        }
        if (Utils.isEmpty(et_activity_safety_new_pwd)) {
            showToast("请输入新密码");
            return;
        }
        if (6> Utils.getString(et_activity_safety_old_pwd).length()) {
            showToast("旧密码不小于6位的英文/数字组合");
            return;
        }
        if (6 > Utils.getString(et_activity_safety_new_pwd).length()) {
            showToast("输入不小于6位的英文/数字组合");
            return;
        }
        if (Utils.isEmpty(et_activity_safety_affirm)) {
            showToast("请输入确认密码");
            return;
        }
        if (!Utils.getString(et_activity_safety_new_pwd).equals(Utils.getString(et_activity_safety_affirm))) {
            showToast("两次密码输入不一致");
            return;
        }
        // The waiting dialog starts only after every check passes, so a rejected form never shows
        // it.
        LoadingDialog.StartWaitingDialog(this);
        // Both passwords go through Utils.getnewsPsw before sending. Type "1" and the phone from
        // UserEntity are sent with them.
        String psw=Utils.getnewsPsw(Utils.getString(et_activity_safety_new_pwd));
        String oldpsw=Utils.getnewsPsw(Utils.getString(et_activity_safety_old_pwd));
        RequestParams requestParams = new RequestParams(getUrl("/register_vc/new_findpassword_driver"));
        requestParams.addBodyParameter("type", "1");
        requestParams.addBodyParameter("oldPassword",oldpsw );
        requestParams.addBodyParameter("phone", UserEntity.phone);
        requestParams.addBodyParameter("password", psw);
        onRequestPost(61, requestParams, new UserEntity());

    }

    /**
     * Starts this screen with no extras.
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivitySafety.class);
        context.startActivity(intent);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Tag 61 is the password change from update, and tag 65 is the pay-password check.
        if (61 == tag) {
            // Saves the new password as typed in the field, not the getnewsPsw value that was
            // sent.
            PreferenceUtils.saveUser(this, UserEntity.phone, Utils.getString(et_activity_safety_new_pwd));
            showToast("密码修改成功");
            finish();
        } else if (65 == tag) {
            JudgeIsPayPasswordEntity entity= (JudgeIsPayPasswordEntity) baseEntity;
            // Status "0" opens WalletPasswordActivity. Status "1" only shows an "already have a
            // pay password" toast. Any other value does nothing.
            if (entity.status.equals("0")){
                startActivity(new Intent(this,WalletPasswordActivity.class));
            }
            else if(entity.status.equals("1")){
                showToast("您已有支付密码");
            }
        }
    }
}
