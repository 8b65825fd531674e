/*
 * Licence step of driver sign-up. Tapping the photo checks camera and storage permissions, then
 * creates an ImageManager. Camera (1) and album (0) results pass their path to PhotoClipActivity
 * at 10:6, and the clipped file (2) is loaded as licenceBitmap. submit validates the fields in
 * order and posts them with tag 70. On success it opens ActivityXSLicence with the same UserEntity
 * and finishes.
 */
package selrinix.schundaudriver.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.home.PhotoClipActivity;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.BitmapUtils;
import selrinix.schundaudriver.tools.ImageManager;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.Utils;

/**
 * 驾驶证信息：真实姓名、性别、驾驶证号和驾驶证照片，提交到 /submit/update_driver 后进入行驶证页面
 */
public class ActivityDrivingLicence extends BaseActivity {
    private EditText et_activity_driving_licence_name, et_activity_driving_licence_number;
    private RadioGroup rg_activity_driving_licence_gender;
    private ImageView iv_activity_driving_licence_photo;
    private TextView tv_activity_driving_licence_submit;
    private UserEntity mUserEntity;
    private Bitmap licenceBitmap;
    private ImageManager imageManager;
    /**
     * Request code for the permission prompt. onRequestPermissionsResult does not check it.
     */
    private static final int REQUEST_CAMERA_CODE = 520;
    /**
     * Extra key under which launchActivity passes the UserEntity.
     */
    private static final String USER_DATA_KEY = "userDataKey";

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("驾驶证信息");
        // The left button is made invisible, so this step cannot be left through the title bar.
        setTitleLeft(false, -1, "");
        inflateLaout(R.layout.activity_driving_licence);
        // Only forwarded to the next step on success.
        mUserEntity = (UserEntity) getIntent().getSerializableExtra(USER_DATA_KEY);
        // 重建后相机或相册的结果仍会回到这里
        if (null != savedInstanceState) {
            // onActivityResult calls getCameraPath or getPhotoPath on imageManager. Without this,
            // a result arriving after recreation would find it null.
            imageManager = new ImageManager(this, false);
        }
    }

    @Override
    protected void initView() {
        et_activity_driving_licence_name = (EditText) findViewById(R.id.et_activity_driving_licence_name);
        et_activity_driving_licence_number = (EditText) findViewById(R.id.et_activity_driving_licence_number);
        rg_activity_driving_licence_gender = (RadioGroup) findViewById(R.id.rg_activity_driving_licence_gender);
        iv_activity_driving_licence_photo = (ImageView) findViewById(R.id.iv_activity_driving_licence_photo);
        tv_activity_driving_licence_submit = (TextView) findViewById(R.id.tv_activity_driving_licence_submit);
        iv_activity_driving_licence_photo.setOnClickListener(this);
        tv_activity_driving_licence_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == iv_activity_driving_licence_photo) {
            judgeimage();
        } else if (view == tv_activity_driving_licence_submit) {
            submit();
        }
    }

    private void judgeimage() {
        //6.0及以上需要动态获取相机和存储权限
        if (Build.VERSION.SDK_INT >= 23) {
            // Both permissions are needed. If either is denied, both are requested together.
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_DENIED
                    || ActivityCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CAMERA_CODE);
            } else {
                // Permissions are already held, so the ImageManager is created at once.
                imageManager = new ImageManager(this);
            }
        } else {
            imageManager = new ImageManager(this);
        }
    }

    private void submit() {
        // Returns -1 when no gender button is checked.
        int genderId = rg_activity_driving_licence_gender.getCheckedRadioButtonId();
        // Checks run in order. The first failure shows its toast and nothing is sent.
        if (Utils.isEmpty(et_activity_driving_licence_name)) {
            showToast("请输入真实姓名");
        } else if (-1 == genderId) {
            showToast("请选择性别");
        } else if (Utils.isEmpty(et_activity_driving_licence_number)) {
            showToast("请输入驾驶证号");
        } else if (licenceBitmap == null) {
            showToast("请上传驾驶证照片");
        } else {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams requestParams = new RequestParams(getUrl("/submit/update_driver"));
            requestParams.addBodyParameter("phone", UserEntity.phone);
            requestParams.addBodyParameter("driverid", UserEntity.id);
            requestParams.addBodyParameter("liensename", Utils.getString(et_activity_driving_licence_name));
            // Gender is sent as the label text of the checked button, not as its id.
            requestParams.addBodyParameter("usergender", ((RadioButton) findViewById(genderId)).getText().toString());
            // Uppercased, so a trailing "x" is sent as "X".
            requestParams.addBodyParameter("liensenid", Utils.getString(et_activity_driving_licence_number).toUpperCase());
            // The photo is sent in the form body as Base64 text.
            requestParams.addBodyParameter("liensenimage", Utils.bitmap2StrByBase64(licenceBitmap));
            onRequestPost(70, requestParams, new MsgEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // super stops the waiting dialog.
        super.onSuccess(baseEntity, tag);
        //上传驾驶证信息
        if (70 == tag) {
            ActivityXSLicence.launchActivity(this, mUserEntity);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: 拍照, 0: 相册, 2: 裁剪
        if (resultCode != RESULT_OK) {
            return;
        }
        if (1 == requestCode) {
            // imageManager must be non-null here. It is set by judgeimage, by the permission
            // result, or by init after recreation.
            startClipActivity(imageManager.getCameraPath(data));
        } else if (0 == requestCode) {
            startClipActivity(imageManager.getPhotoPath(data));
        } else if (2 == requestCode) {
            String path = data.getStringExtra("path");
            // The clipped file is reloaded at 780 by 480 bounds and becomes the bitmap that submit
            // requires.
            licenceBitmap = new BitmapUtils(getApplicationContext()).getSmallBitmap(path, 780, 480);
            iv_activity_driving_licence_photo.setImageBitmap(licenceBitmap);
        }
    }

    private void startClipActivity(String path) {
        Intent intent = new Intent(this, PhotoClipActivity.class);
        intent.putExtra("path", path);
        // A 10:6 ratio: a 1600 by 1200 source is clipped to 1600 by 960.
        intent.putExtra("x", 10);
        intent.putExtra("y", 6);
        // Request code 2 matches the clip branch in onActivityResult.
        startActivityForResult(intent, 2);
    }

    public static void launchActivity(Context context, UserEntity userEntity) {
        Intent intent = new Intent(context, ActivityDrivingLicence.class);
        intent.putExtra(USER_DATA_KEY, userEntity);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as not granted, and any single denied entry also fails the
        // check.
        boolean permissonFinish = grantResults.length > 0;
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                permissonFinish = false;
            }
        }
        if (permissonFinish) {
            // All permissions are granted, so the ImageManager is created.
            imageManager = new ImageManager(this);
        } else {
            //提示用户去系统设置开启权限
            new AlertDialog.Builder(this)
                    .setTitle("权限提醒")
                    .setMessage("相机权限\t用于拍摄图片\n存储权限\t用于获取所拍摄的图片\n\n"
                            + "没有这些权限应用将无法正常运行\n请再次授权或在系统设置中给予应用相应权限")
                    .setNegativeButton("去系统设置更改应用权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Opens the system details page for this app's package, where
                            // permissions can be granted.
                            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(localIntent);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }
}
