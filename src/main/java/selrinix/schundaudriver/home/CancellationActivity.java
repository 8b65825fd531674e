/*
 * Account deletion. The submit button opens a confirmation dialog, and only the positive choice
 * shows the waiting dialog and posts the driver id and phone with tag 68. On success the page logs
 * out of the chat client, clears the stored user, releases the home lock and finishes every page
 * registered with CloseMe. It then opens the login page. A failure is handled by BaseActivity's
 * toast.
 */
package selrinix.schundaudriver.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.login.ActivityLogin;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.CloseMe;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.PreferenceUtils;

/**
 * 注销账号：司机确认后提交注销，成功后退出登录
 */
public class CancellationActivity extends BaseActivity {

    private TextView tv_activity_cancellation_submit;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("注销账号");
        inflateLaout(R.layout.activity_cancellation);
    }

    @Override
    protected void initView() {
        tv_activity_cancellation_submit = (TextView) findViewById(R.id.tv_activity_cancellation_submit);
        tv_activity_cancellation_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_cancellation_submit) {
            // Nothing is sent until the driver confirms. "取消" has a null listener, so it only
            // dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("注销账号")
                    .setMessage("注销后账号将无法登录，确定注销吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            LoadingDialog.StartWaitingDialog(CancellationActivity.this);
                            RequestParams params = new RequestParams(getUrl("/other_vc/cancellation"));
                            params.addBodyParameter("driverid", UserEntity.id);
                            params.addBodyParameter("phone", UserEntity.phone);
                            // Tag 68 is matched in onSuccess. The reply fills a MsgEntity.
                            onRequestPost(68, params, new MsgEntity());
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // super stops the waiting dialog before the tag is checked.
        super.onSuccess(baseEntity, tag);
        if (68 == tag) {
            showToast("账号已注销");
            // 与设置页的退出登录相同
            EMClient.getInstance().logout(true);
            PreferenceUtils.clearUser(this);
            ActivityHome.setThreadlock(false);
            // Login is launched after CloseMe.close, so the new page is not among those being
            // closed.
            CloseMe.close();
            ActivityLogin.launchActivity(this);
            finish();
        }
    }
}
