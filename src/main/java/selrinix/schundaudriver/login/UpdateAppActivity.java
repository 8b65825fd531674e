/*
 * Shows a new-version prompt built from three intent extras that launchActivity fills from an
 * AppVersionEntity. Confirming hands the package URL to the system DownloadManager and closes the
 * screen; declining only closes it.
 */
package selrinix.schundaudriver.login;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.entity.AppVersionEntity;

/**
 * 新版本提示：显示版本号和更新内容，"立即更新"交给系统下载安装包，"以后再说"关闭
 */
public class UpdateAppActivity extends BaseActivity {

    private TextView tv_activity_update_app_version, tv_activity_update_app_text;
    private TextView tv_activity_update_app_ok, tv_activity_update_app_cancel;

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTitle();
        // initView's view lookups depend on the layout inflated here.
        inflateLaout(R.layout.activity_update_app);
    }

    @Override
    protected void initView() {
        tv_activity_update_app_version = (TextView) findViewById(R.id.tv_activity_update_app_version);
        tv_activity_update_app_text = (TextView) findViewById(R.id.tv_activity_update_app_text);
        tv_activity_update_app_ok = (TextView) findViewById(R.id.tv_activity_update_app_ok);
        tv_activity_update_app_cancel = (TextView) findViewById(R.id.tv_activity_update_app_cancel);
        tv_activity_update_app_ok.setOnClickListener(this);
        tv_activity_update_app_cancel.setOnClickListener(this);
        // String concatenation turns a missing versionid extra into the text "null" after the V.
        tv_activity_update_app_version.setText("发现新版本 V" + getIntent().getStringExtra("versionid"));
        tv_activity_update_app_text.setText(getIntent().getStringExtra("versionText"));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_update_app_ok) {
            // 安装包由系统下载管理器下载，完成后在通知栏点击安装
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getIntent().getStringExtra("downurl")));
            request.setTitle("新版本下载");
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file is saved in the app's own external Downloads directory under the fixed name
            // update.apk, so every update download targets the same file name.
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "update.apk");
            ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
            showToast("正在下载新版本");
            // The screen can close at once because the download runs in the system service, not in
            // this activity.
            finish();
        } else if (view == tv_activity_update_app_cancel) {
            finish();
        }
    }

    /**
     * Copies the three fields into extras under the keys that initView and onClick read back, so
     * the keys here and there must match.
     */
    public static void launchActivity(BaseActivity context, AppVersionEntity appVersionEntity) {
        Intent intent = new Intent(context, UpdateAppActivity.class);
        intent.putExtra("versionid", appVersionEntity.versionid);
        intent.putExtra("versionText", appVersionEntity.versionText);
        intent.putExtra("downurl", appVersionEntity.downurl);
        context.startActivity(intent);
    }
}
