/*
 * Settings menu that routes each entry to another screen, checks for an app update and logs out.
 * The version entry posts userType "2" (tag 41). onSuccess passes the reply to contrast, which
 * either opens UpdateAppActivity or shows an up-to-date toast. Logout tears down the chat session
 * and the stored user before returning to the login screen.
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.AppVersionEntity;
import selrinix.schundaudriver.login.ActivityLogin;
import selrinix.schundaudriver.login.ActivityWeb;
import selrinix.schundaudriver.login.FeedbackActivity;
import selrinix.schundaudriver.login.UpdateAppActivity;
import selrinix.schundaudriver.tools.CloseMe;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.VersionNameUtil;

/**
 * 设置界面
 */
public class ActivitySetting extends BaseActivity {
    private TextView tv_activity_setting_safety, tv_activity_setting_versions, tv_activity_setting_clause, tv_activity_setting_about, tv_activity_setting_out_login, tv_activity_setting_feedback, tv_activity_setting_comment;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("系统设置");
        inflateLaout(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        tv_activity_setting_safety = (TextView) findViewById(R.id.tv_activity_setting_safety);
        tv_activity_setting_versions = (TextView) findViewById(R.id.tv_activity_setting_versions);
        tv_activity_setting_clause = (TextView) findViewById(R.id.tv_activity_setting_clause);
        tv_activity_setting_about = (TextView) findViewById(R.id.tv_activity_setting_about);
        tv_activity_setting_out_login = (TextView) findViewById(R.id.tv_activity_setting_out_login);
        tv_activity_setting_feedback = (TextView) findViewById(R.id.tv_activity_setting_feedback);
        tv_activity_setting_comment = (TextView) findViewById(R.id.tv_activity_setting_comment);
        tv_activity_setting_safety.setOnClickListener(this);
        tv_activity_setting_versions.setOnClickListener(this);
        tv_activity_setting_clause.setOnClickListener(this);
        tv_activity_setting_about.setOnClickListener(this);
        tv_activity_setting_out_login.setOnClickListener(this);
        tv_activity_setting_feedback.setOnClickListener(this);
        tv_activity_setting_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_setting_safety) {
            ActivitySafety.launchActivity(this);
        } else if (view == tv_activity_setting_versions) {
            updateAPP();
        } else if (view == tv_activity_setting_clause) {
            ActivityWeb.launchActivity(this, "法律条款", "http://portal.example/help/?id=9#article");
        } else if (view == tv_activity_setting_about) {
            ActivityWeb.launchActivity(this, "关于我们", "http://www.portal.example/news/news.php?id=10");
        } else if (view == tv_activity_setting_out_login) {
            // Logout runs in this order: end the chat client session, clear the saved user, reset
            // ActivityHome's thread lock, call CloseMe.close, start ActivityLogin, and finish this
            // screen last.
            EMClient.getInstance().logout(true);
            PreferenceUtils.clearUser(this);
            ActivityHome.setThreadlock(false);
            CloseMe.close();
            ActivityLogin.launchActivity(this);
            finish();
        } else if (view == tv_activity_setting_feedback) {
            FeedbackActivity.launchActivity(this);
        } else if (view == tv_activity_setting_comment) {
            ActivityComment.launchActivity(this);
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Only tag 41 is handled. The cast assumes that the AppVersionEntity passed to
        // onRequestPost in updateAPP is the entity returned here.
        if (41 == tag) {
            AppVersionEntity appVersionEntity = (AppVersionEntity) baseEntity;
            contrast(appVersionEntity);
        }
    }

    /**
     * Starts the waiting dialog and asks for the latest version for userType "2", the same user
     * type ActivityPersonalData sends. The reply arrives in onSuccess as tag 41.
     */
    private void updateAPP() {
        //判断版本号
        LoadingDialog.StartWaitingDialog(this);
        RequestParams requestParams = new RequestParams(getUrl("/other_vc/appversion"));
        requestParams.addBodyParameter("userType", "2");
        onRequestPost(41, requestParams, new AppVersionEntity());

    }

    /**
     * Starts this screen with no extras.
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivitySetting.class);
        context.startActivity(intent);
    }

    /**
     * Compares the server version with the installed versionName part by part, so "1.2.3" opens
     * the update screen over an installed "1.2.2" and "1.2.3" shows the up-to-date toast.
     */
    private void contrast(AppVersionEntity appVersionEntity) {
        PackageManager packageManager = getPackageManager();
        try {
            // Looks up this app's own package to read its installed versionName, for example
            // "1.2.2", which isNewer compares with the server's versionid.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            if (VersionNameUtil.isNewer(packageInfo.versionName, appVersionEntity.versionid)) {
                UpdateAppActivity.launchActivity(this, appVersionEntity);
            } else {
                Toast.makeText(this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
