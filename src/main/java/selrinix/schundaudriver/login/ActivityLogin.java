/*
 * Runs the driver login screen, which signs in with the phone number plus either a password or an
 * SMS code, then routes the driver by review status. Pressing login first checks location, storage
 * and phone-state permissions on API 23 and up, then validates the inputs and posts one of two
 * login requests. Asking for a code posts a separate request and starts a one-second countdown on
 * the code button. Responses return through onSuccess keyed by integer tags: 1 for the code, 60
 * and 77 for the two logins, and 20 for the review-status check that each successful login chains
 * into. The text of the mode toggle label doubles as the current-mode state, so the input checks
 * read it instead of a separate flag.
 */
package selrinix.schundaudriver.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.CodeEntity;
import selrinix.schundaudriver.entity.ExaminpassEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.Utils;
import selrinix.schundaudriver.tools.VersionNameUtil;

/**
 * 司机登录
 */

public class ActivityLogin extends BaseActivity {

    private TextView tv_activity_login_forget_password, tv_activity_login_login, tv_activity_login_go_register;
    private EditText et_activity_login_phone, et_activity_login_psw;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means no press
     * yet, which onKeyUp treats as a first press.
     */
    private long firstTime;//上一次按返回键的时间
    /**
     * Set from the login response and passed to whichever follow-up screen the review check picks.
     */
    private UserEntity userEntity;//登录信息
    private CodeEntity codeEntity;//获取的验证码信息
    private TextView tv_activity_login_changge_type;//密码登录和短信登录的替换
    private RelativeLayout rl_login_codelayer;//获取验证码布局
    private TextView tv_login_getcode;//获取验证码
    private EditText et_activity_login_code;
    /**
     * The toggle label names the mode the user would switch to. While it reads LOGIN_TYPE_MESSAGE
     * the password field is shown, so password login is active. While it reads LOGIN_TYPE_PASSWORD
     * the code layout is shown and SMS login is active.
     */
    private final String LOGIN_TYPE_MESSAGE = "短信登录";
    private final String LOGIN_TYPE_PASSWORD = "密码登录";
    /**
     * Links the login-time permission request to its result in onRequestPermissionsResult, and is
     * reused by the retry button of the denial dialog.
     */
    private static final int REQUEST_PERMISSION_CODE = 12;//获取权限

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_login);
        hideTitle();
    }

    @Override
    protected void initView() {
        et_activity_login_phone = (EditText) findViewById(R.id.et_activity_login_phone);
        et_activity_login_psw = (EditText) findViewById(R.id.et_activity_login_psw);
        tv_activity_login_forget_password = (TextView) findViewById(R.id.tv_activity_login_forget_password);
        tv_activity_login_login = (TextView) findViewById(R.id.tv_activity_login_login);
        tv_activity_login_go_register = (TextView) findViewById(R.id.tv_activity_login_go_register);
        tv_activity_login_changge_type = (TextView) findViewById(R.id.tv_activity_login_changge_type);
        rl_login_codelayer = (RelativeLayout) findViewById(R.id.rl_login_codelayer);
        tv_login_getcode = (TextView) findViewById(R.id.tv_login_getcode);
        et_activity_login_code = (EditText) findViewById(R.id.et_activity_login_code);

        tv_activity_login_forget_password.setOnClickListener(this);
        tv_activity_login_login.setOnClickListener(this);
        tv_activity_login_go_register.setOnClickListener(this);
        tv_activity_login_changge_type.setOnClickListener(this);
        tv_login_getcode.setOnClickListener(this);
        // Runs after every view is bound because it writes into the phone and password fields.
        initData();
    }

    private void initData() {
        // Starts in password mode: the label names SMS login, the mode the user would switch to.
        tv_activity_login_changge_type.setText("短信登录");
        // Refills the phone and raw password text that onSuccess stores after a successful login,
        // so a returning driver only has to press login.
        if (PreferenceUtils.getUserUsm(this) != null) {
            et_activity_login_phone.setText(PreferenceUtils.getUserUsm(this));
        }

        if (PreferenceUtils.getUserPsw(this) != null) {
            et_activity_login_psw.setText(PreferenceUtils.getUserPsw(this));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_login_forget_password) {
            ActivityForgetPassword.launchActivity(this);
        } else if (view == tv_activity_login_login) {
            //登录之前请求动态权限
            if (Build.VERSION.SDK_INT >= 23) {
                // All three must already be granted to log in at once. If any one is missing, all
                // three are requested together and login resumes from onRequestPermissionsResult.
                String permissions[] = {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                };
                if (ActivityCompat.checkSelfPermission(ActivityLogin.this, permissions[0]) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(ActivityLogin.this, permissions[1]) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(ActivityLogin.this, permissions[2]) == PackageManager.PERMISSION_GRANTED) {
                    login();
                } else {
                    ActivityCompat.requestPermissions(ActivityLogin.this, permissions, REQUEST_PERMISSION_CODE);
                }
            } else {
                // Below API 23 permissions are granted at install time, so there is no runtime
                // check.
                login();
            }
        } else if (view == tv_activity_login_go_register) {
            ActivityRegister.launchActivity(this);
        } else if (view == tv_activity_login_changge_type) {
            // Swaps the visible input and flips the label in one step. The label text is the only
            // record of the mode, so each branch must keep the text and the visibility in step.
            if (getString(tv_activity_login_changge_type).equals(LOGIN_TYPE_MESSAGE)) {
                tv_activity_login_changge_type.setText(LOGIN_TYPE_PASSWORD);
                et_activity_login_psw.setVisibility(View.GONE);
                rl_login_codelayer.setVisibility(View.VISIBLE);
            } else if (getString(tv_activity_login_changge_type).equals(LOGIN_TYPE_PASSWORD)) {
                tv_activity_login_changge_type.setText(LOGIN_TYPE_MESSAGE);
                et_activity_login_psw.setVisibility(View.VISIBLE);
                rl_login_codelayer.setVisibility(View.GONE);
            }
        } else if (view == tv_login_getcode) {
            getCode();
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        if (Utils.isEmpty(et_activity_login_phone)) {
            showToast("请输入手机号码");
        } else {
            LoadingDialog.StartWaitingDialog(this);
            // The typeId value is sent as given. A success arrives in onSuccess with tag 1, which
            // locks the button and starts the countdown.
            RequestParams params = new RequestParams(getUrl("/register_vc/postcode"));
            params.addBodyParameter("phone", Utils.getString(et_activity_login_phone));
            params.addBodyParameter("typeId", "4");
            onRequestPost(1, params, new CodeEntity());
        }
    }

    /**
     * 登录
     */
    private void login() {
        if (Utils.isEmpty(et_activity_login_phone)) {
            showToast("请输入手机号码");
        } else {
            // The label reads LOGIN_TYPE_PASSWORD only while the code layout is visible, so this
            // branch is SMS login. Codes shorter than 4 characters are rejected locally; for
            // example, 123 shows the error toast without any request.
            if (getString(tv_activity_login_changge_type).equals(LOGIN_TYPE_PASSWORD)) {//短信登录
                if (Utils.isEmpty(et_activity_login_code)) {
                    showToast("请输入验证码");
                } else {
                    if (Utils.getString(et_activity_login_code).length() < 4) {
                        showToast("请输入正确的验证码");
                    } else {
                        loginByMessage();
                    }
                }
            } else if (getString(tv_activity_login_changge_type).equals(LOGIN_TYPE_MESSAGE)) {//密码登录
                if (Utils.isEmpty(et_activity_login_psw)) {
                    showToast("请输入登录密码");
                } else {
                    // Passwords under 6 characters are rejected before any request; for example,
                    // 12345 shows the error toast.
                    if (6 > Utils.getString(et_activity_login_psw).length()) {
                        showToast("登录密码输入不正确");
                    } else {
                        loginByPassword();
                    }
                }
            }
        }

    }

    /**
     * 密码登录
     */
    private void loginByPassword() {
        LoadingDialog.StartWaitingDialog(this);
        // The password goes through Utils.getnewsPsw before sending, alongside encrypt=1. The
        // untransformed field text is what onSuccess later saves locally.
        String psw = Utils.getnewsPsw(Utils.getString(et_activity_login_psw));
        RequestParams params = new RequestParams(getUrl("/login_vc/new_login_driver"));
        params.addBodyParameter("phone", Utils.getString(et_activity_login_phone));
        params.addBodyParameter("password", psw);
        params.addBodyParameter("encrypt", "1");
        params.addBodyParameter("mapType", "2");
        onRequestPost(60, params, new UserEntity());
    }

    /**
     * 短信登录
     */
    private void loginByMessage() {
        LoadingDialog.StartWaitingDialog(this);
        String code = Utils.getString(et_activity_login_code);
        RequestParams params = new RequestParams(getUrl("/login_msg/loginDriver_Msg"));
        params.addBodyParameter("phone", Utils.getString(et_activity_login_phone));
        params.addBodyParameter("code", code);
        params.addBodyParameter("encrypt", "1");
        params.addBodyParameter("mapType", "2");
        // Tag 77 keeps this reply apart from password login (tag 60), though onSuccess handles
        // both in the same branch.
        onRequestPost(77, params, new UserEntity());
    }

    @Override
    public void onSuccess(BaseEntity entity, int tag) {
        // A login succeeded. The code stores the user, remembers the phone and raw password text
        // for initData, then chains the review-status request with tag 20. That request uses the
        // phone read from the static UserEntity.phone.
        if (60 == tag || 77 == tag) {
            LoadingDialog.stop_WaitingDialog();
            cancel("" + tag);
            userEntity = (UserEntity) entity;
            PreferenceUtils.saveUser(this, userEntity.getUser());
            PreferenceUtils.saveUser(this, getString(et_activity_login_phone), getString(et_activity_login_psw));
            RequestParams params = new RequestParams(getUrl("/register_vc/examinpass"));
            params.addBodyParameter("phone", UserEntity.phone);
            onRequestPost(20, params, new ExaminpassEntity());
        } else if (20 == tag) {
            super.onSuccess(entity, tag);
            showToast("登录成功");
            // Routing depends on examstaus first and then on the two licence flags, and every path
            // that leaves this screen finishes it.
            final ExaminpassEntity examinpassEntity = (ExaminpassEntity) entity;

            //审核状态为0：按证件填写情况跳转
            if ("0".equals(examinpassEntity.examstaus)) {
                // Status 0 and status 1 route the same way. A missing driving licence
                // (lisencestatus 0) goes to ActivityDrivingLicence first, then a missing vehicle
                // licence (lisence_car_status 0) goes to ActivityXSLicence, and anything else goes
                // to the review status page. For example, lisencestatus 1 with lisence_car_status
                // 0 opens ActivityXSLicence.
                if ("0".equals(examinpassEntity.lisencestatus)) {
                    ActivityDrivingLicence.launchActivity(this, userEntity);
                } else if ("0".equals(examinpassEntity.lisence_car_status)) {
                    ActivityXSLicence.launchActivity(this, userEntity);
                } else {
                    ActivityReviewStatus.launchActivity(this, examinpassEntity, userEntity);
                }
                finish();
            } else if ("1".equals(examinpassEntity.examstaus)) {
                //审核状态为1：同样按证件填写情况跳转
                if ("0".equals(examinpassEntity.lisencestatus)) {
                    ActivityDrivingLicence.launchActivity(this, userEntity);
                } else if ("0".equals(examinpassEntity.lisence_car_status)) {
                    ActivityXSLicence.launchActivity(this, userEntity);
                } else {
                    ActivityReviewStatus.launchActivity(this, examinpassEntity, userEntity);
                }
                finish();
            }

            // Only status 2 reaches the home screen, after posting terminal info. Status 3 shows
            // the review status page. Any other value leaves the driver here after the success
            // toast.
            if ("2".equals(examinpassEntity.examstaus)) {
                //登录成功后上报终端信息
                sendPhoneInfo();
                ActivityHome.launchActivity(this);
                finish();
            } else if ("3".equals(examinpassEntity.examstaus)) {
                ActivityReviewStatus.launchActivity(ActivityLogin.this, examinpassEntity, userEntity);
                finish();
            }


        } else if (1 == tag) {
            // Code request succeeded: the loading dialog closes and the response is kept in
            // codeEntity.
            LoadingDialog.stop_WaitingDialog();
            codeEntity = (CodeEntity) entity;
            showToast("验证码发送成功");
            // The phone field is disabled from this point on. When the countdown ends, the handler
            // re-enables only the code button, not this field.
            et_activity_login_phone.setEnabled(false);
            tv_login_getcode.setTextColor(getResources().getColor(R.color.color_text_gray_common));
            tv_login_getcode.setClickable(false);
            // Runs on a worker thread because of the one-second sleeps; each tick is handed to
            // handler so the button text changes on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Counts from 60 down to -1, one message per second. Values 60 through 0
                    // display as seconds, and -1 restores the button as 重新获取, so a full run sends
                    // 62 messages. The loop stops early once the activity is finishing.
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
        }
    }

    /**
     * Reports the carrier name and app version for the driver id read from the static
     * UserEntity.id. It posts with tag 69, and the caller then goes straight to the home screen
     * without waiting.
     */
    private void sendPhoneInfo() {
        String providerName = Utils.getProvidersName(this);
        String appversion = VersionNameUtil.getVersionName(this);
        RequestParams params = new RequestParams(getUrl("/map/terminalDriver"));
        params.addBodyParameter("driverId", UserEntity.id);
        params.addBodyParameter("netType", providerName);
        params.addBodyParameter("appVersion", appversion);
        params.addBodyParameter("mapType", "1");
        params.addBodyParameter("appType", "1");

        onRequestPost(69, params, new MsgEntity());
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there.
     * msg.what carries the remaining seconds, or -1 to reset the button.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (-1 == msg.what) {
                tv_login_getcode.setTextColor(getResources().getColor(R.color.color_white));
                tv_login_getcode.setClickable(true);
                tv_login_getcode.setText("重新获取");
            } else {
                tv_login_getcode.setText(msg.what + "秒");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is also forwarded to UMShareAPI's own onActivityResult handler.
        super.onActivityResult(requestCode, resultCode, data);

        //友盟的回调CALLBACK
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long cuTime = System.currentTimeMillis();
            // A back press counts as the first one if none is recorded or the last was more than
            // 800 ms ago. For example, presses at 10000 and 10500 ms close the screen (gap 500).
            // Presses at 10000 and 11000 ms (gap 1000) only restart the toast. Returning true
            // consumes the key either way.
            if (0 == firstTime || 800 < cuTime - firstTime) {
                firstTime = cuTime;
                showToast("再按一次退出");
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 启动此activity
     *
     * @param context
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, ActivityLogin.class);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Starts as true, so a result for any other request code falls through to login(). An
        // empty grant array, which Android returns when the request is interrupted, counts as a
        // denial, as does any single denied entry.
        boolean permissonFinish = true;
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result == PackageManager.PERMISSION_DENIED) {
                            permissonFinish = false;
                        }
                    }
                } else {
                    permissonFinish = false;
                }
                break;
            default:
                break;
        }

        if (!permissonFinish) {
            Log.i("TestRun", "不知什么鬼");
            // The negative button opens the system app settings. The positive button re-requests
            // the same permissions, and their result comes back to this method, so the dialog
            // reappears until all are granted.
            showDialog("权限提醒",
                    "位置信息权限\t用于地图的定位\n" +
                            "电话权限\t用于拨打乘客电话\n" +
                            "存储权限\t用于地图导航数据\n\n" +
                            "没有这些权限应用将无法正常运行\n" +
                            "请再次授权或在系统设置中给予应用相应权限",
                    "去系统设置更改应用权限",
                    "再次授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getAppDetailSettingIntent(ActivityLogin.this);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ActivityLogin.this, permissions, REQUEST_PERMISSION_CODE);
                        }
                    });
        } else {
            login();
        }
    }

    /**
     * 自定义Dialog
     *
     * @param title                      标题
     * @param message                    提示文子
     * @param negativeButtonName         取消按钮名称
     * @param positiveButtonName         确定按钮名称
     * @param negativeButtonClickListerr 取消按钮监听
     * @param positiveButtonClickListerr 确定按钮监听
     */
    private Dialog showDialog(
            String title,
            String message,
            String negativeButtonName,
            String positiveButtonName,
            DialogInterface.OnClickListener negativeButtonClickListerr,
            DialogInterface.OnClickListener positiveButtonClickListerr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(negativeButtonName, negativeButtonClickListerr);
        builder.setPositiveButton(positiveButtonName, positiveButtonClickListerr);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        return builder.show();
    }

    /**
     * 打开系统的应用详情设置页
     *
     * @param context
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 on, the detail page opens by action with a package Uri. Older versions target
        // the settings component directly and pass the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        context.startActivity(localIntent);
    }
}
