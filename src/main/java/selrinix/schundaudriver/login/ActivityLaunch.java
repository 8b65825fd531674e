/*
 * Splash screen that shows a stored or default image, waits about a second, then picks the next
 * screen. initData runs on a worker thread: with no saved phone or password it calls jumpPage
 * (guide or login), otherwise it posts an auto-login request tagged 60. onSuccess and onFailure
 * route from that reply: approved drivers (eximinestaus "2") have their device info posted and go
 * home, while other drivers and failed logins go to the login screen. A reply tagged 74 rebinds
 * the splash image and runs initData again.
 */
package selrinix.schundaudriver.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import org.xutils.http.RequestParams;
import org.xutils.x;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.ApppictureEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.Logger;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.Utils;
import selrinix.schundaudriver.tools.VersionNameUtil;

/**
 * 闪屏画面
 */
public class ActivityLaunch extends BaseActivity {

    private ImageView iv_splash;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_launch);
        hideTitle();
    }

    @Override
    protected void initView() {
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        // Binds only when a splash URL has been saved; otherwise the layout's own image stays.
        if (!Utils.isEmpty(PreferenceUtils.getSplash_img(this))) {
            x.image().bind(iv_splash, PreferenceUtils.getSplash_img(this),
                    Utils.getSImageOptions(this, R.drawable.launch1));
        }
        initData();
    }


    private void sendPhoneInfo() {
        String providerName = Utils.getProvidersName(this);
        String appversion = VersionNameUtil.getVersionName(this);
        RequestParams params = new RequestParams(getUrl("/map/terminalDriver"));
        // sendPhoneInfo is called only from the tag-60 success branch, after the login reply has
        // been saved.
        params.addBodyParameter("driverId", UserEntity.id);
        params.addBodyParameter("netType", providerName);
        params.addBodyParameter("appVersion", appversion);
        // Tag 69 has no branch in this class's onSuccess, so its reply is left to the base class.
        onRequestPost(69, params, new MsgEntity());
    }

    // 调用自动登录
    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (60 == tag) {
            userEntity = (UserEntity) baseEntity;
            PreferenceUtils.saveUser(this, userEntity.getUser());
            // Only status "2" reaches the home screen; any other value sends the driver to login
            // even though the login request itself succeeded.
            if (UserEntity.eximinestaus.equals("2")) {
                sendPhoneInfo();
                //如果等于2说明通过审核了 我们跳转主页面
                //进行上传手机的信息
                showToast("欢迎回来");
                ActivityHome.launchActivity(ActivityLaunch.this);
                finish();
            } else {
                ActivityLogin.launchActivity(ActivityLaunch.this);
                finish();
            }
        } else if (74 == tag) {
            ApppictureEntity apppictureEntity = (ApppictureEntity) baseEntity;
            x.image().bind(iv_splash, apppictureEntity.fileName,
                    Utils.getSImageOptions(this, R.drawable.launch1));
            // Replaces the splash image and starts initData again, so the timed jump begins anew.
            initData();
        }
    }

    private UserEntity userEntity;

    // 如果登陆失败跳转登陆页面
    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (60 == tag) {
            ActivityLogin.launchActivity(ActivityLaunch.this);
            finish();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The one-second pause keeps the splash visible before any navigation or
                    // request.
                    Thread.sleep(1000);
                    String psw = PreferenceUtils.getUserPsw(ActivityLaunch.this);
                    String usm = PreferenceUtils.getUserUsm(ActivityLaunch.this);
                    //没有保存的账号或密码时跳转引导页或登录页
                    if (TextUtils.isEmpty(usm) || TextUtils.isEmpty(psw)) {
                        jumpPage();
                    } else {
                        // The saved password is converted by Utils.getnewsPsw before being sent.
                        psw = Utils.getnewsPsw(psw);
                        // 自动登陆
                        RequestParams params = new RequestParams(getUrl("/login_vc/new_login_driver"));
                        params.addBodyParameter("phone", usm);
                        params.addBodyParameter("password", psw);
                        params.addBodyParameter("encrypt", "1"); // 1、加密
                        params.addBodyParameter("mapType", "2");
                        onRequestPost(60, params, new UserEntity());
                    }
                } catch (Exception e) {
                    // Any exception, including an interrupted sleep, is only printed, and no
                    // navigation follows.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 判断跳转到引导页/登录界面
    protected void jumpPage() {
        // The guide flag defaults to false, so when it has never been stored the guide is shown.
        boolean userGuide = PreferenceUtils.getBoolean(this, "is_user_guide_showed", false);

        if (!userGuide) {
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            Logger.i("没留下信息重新登录");
            ActivityLogin.launchActivity(ActivityLaunch.this);
        }
        // Runs after either branch, so the splash screen is closed whichever screen opens.
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
