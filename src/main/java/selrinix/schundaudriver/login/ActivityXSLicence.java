/*
 * Collects a driver's vehicle details and sends them to the server in one POST. The plate is built
 * from two spinners plus typed text. The brand is picked from a popup built from JSON, and two
 * photos are taken or picked, then cropped. Tapping a photo slot stores the slot in nowpos and
 * checks camera and storage permissions. Results then come back as camera (1), album (0) and crop
 * (2), and nowpos decides where the final bitmap goes. The user passed to launchActivity lives in
 * a static field, is saved across recreation, and is handed on to ActivityReviewStatus after a
 * successful upload.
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
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.home.PhotoClipActivity;
import selrinix.schundaudriver.listener.PublicInterface;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.BitmapUtils;
import selrinix.schundaudriver.tools.ImageManager;
import selrinix.schundaudriver.tools.KeywithValueUtil;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.Utils;
import selrinix.schundaudriver.widget.dialog.SelectPicPopupWindow;

public class ActivityXSLicence extends BaseActivity implements PublicInterface {
    private   Context context;
    private EditText et_activity_xs_licence_car_number,et_activity_xs_licence_model;
    private ImageView iv_activity_xs_licence_photo,iv_activity_mancar;
    private Spinner sp_activity_xs_licence_car_number_area,sp_activity_xs_licence_car_number_letter;
    /**
     * Static so launchActivity can set it before the new instance exists; it is only passed on in
     * onSuccess, while submit reads phone and id from UserEntity's static fields instead.
     */
    private static UserEntity mUserEntity;
    /**
     * Cropped photos for the two slots; submit refuses to send until both are non-null.
     */
    private Bitmap xsBitmap,mancarBitmap;
    /**
     * Compile-time constants, so they can serve as case labels in the switches on nowpos.
     */
    private final int pos_xs = 0,pos_mancar = 1;
    /**
     * Records which photo slot was tapped. The camera, album and crop results come back later, and
     * the crop size and target ImageView depend on it; it is saved with the instance state.
     */
    private int nowpos;
    private SelectPicPopupWindow menuWindow;
    private TextView tv_activity_xs_licence_submit,tv_activity_xs_licence_brand;
    private static final String USER_DATA_KEY = "userDataKey";
    private static final String NOWPOS_KEY = "nowpos";
    private ImageManager imageManager;
    /**
     * Same code onRequestPermissionsResult checks to recognise the answer to judgeimage's request.
     */
    private static final int REQUEST_CAMERA_CODE = 520;
    private LinearLayout ll_1;
    /**
     * Key the brand popup reports back through dovalue; no other key is acted on.
     */
    private String TAG_BRAND = "TAG_BRAND";
    /**
     * Parallel arrays filled from the same JSON item at each index, so brandnamearray[i] and
     * brandidarray[i] belong together; only the names go to the popup.
     */
    private String [] brandnamearray,brandidarray;

    @Override
    protected void init(Bundle savedInstanceState) {
        context=this;
        setTitle("车辆信息");
        setTitleLeft(false, -1, "");
        inflateLaout(R.layout.activity_xs_licence);
        // A bundle is present only when recreated; then it overwrites whatever launchActivity left
        // in the static field, and a camera or album result may still come back to this instance.
        if (null != savedInstanceState) {
            mUserEntity = (UserEntity) savedInstanceState.getSerializable(USER_DATA_KEY);
            nowpos = savedInstanceState.getInt(NOWPOS_KEY);
            imageManager = new ImageManager(this, false);
        }
    }

    @Override
    protected void initView() {
        sp_activity_xs_licence_car_number_area = (Spinner) findViewById(R.id.sp_activity_xs_licence_car_number_area);
        sp_activity_xs_licence_car_number_letter = (Spinner) findViewById(R.id.sp_activity_xs_licence_car_number_letter);
        et_activity_xs_licence_car_number = (EditText) findViewById(R.id.et_activity_xs_licence_car_number);
        tv_activity_xs_licence_brand = (TextView) findViewById(R.id.tv_activity_xs_licence_brand);
        et_activity_xs_licence_model = (EditText) findViewById(R.id.et_activity_xs_licence_model);
        iv_activity_xs_licence_photo = (ImageView) findViewById(R.id.iv_activity_xs_licence_photo);
        iv_activity_mancar = (ImageView) findViewById(R.id.iv_activity_mancar);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        tv_activity_xs_licence_submit = (TextView) findViewById(R.id.tv_activity_xs_licence_submit);
        // All four clickable views share this activity as listener, and onClick tells them apart
        // by reference.
        iv_activity_xs_licence_photo.setOnClickListener(this);
        iv_activity_mancar.setOnClickListener(this);
        tv_activity_xs_licence_submit.setOnClickListener(this);
        tv_activity_xs_licence_brand.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == iv_activity_xs_licence_photo) {
            // nowpos must be set before judgeimage, because every later result (camera, album,
            // crop) is routed by it.
            nowpos = pos_xs;
            judgeimage();
        } else if (view == iv_activity_mancar) {
            nowpos = pos_mancar;
            judgeimage();
        } else if (view == tv_activity_xs_licence_submit) {
            submit();
        } else if (view == tv_activity_xs_licence_brand) {
            // The brand list is parsed again on each tap; the text must be an object with a
            // "branditems" array whose items have string "name" and "id".
            String carbrand = Utils.getJson("car.json", this);
            try {
                JSONArray jsonArray;
                JSONObject jsonObject = new JSONObject(carbrand);
                jsonArray = jsonObject.getJSONArray("branditems");
                brandnamearray = new String[jsonArray.length()];
                brandidarray = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject ob = jsonArray.getJSONObject(i);
                    brandnamearray[i] = ob.getString("name");
                    brandidarray[i] = ob.getString("id");
                }
                // Registers this activity before the popup opens so the chosen value reaches
                // dovalue.
                KeywithValueUtil.setKeywithValueInterface(this);
                menuWindow = new SelectPicPopupWindow(this, TAG_BRAND, brandnamearray);
                menuWindow.showAtLocation(ll_1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } catch (JSONException e) {
                // A malformed JSON text is only logged; the popup is not shown and the brand stays
                // unchanged.
                e.printStackTrace();
            }
        }
    }
    /**
     * Asks for camera and external storage on API 23 and up if either is denied. Once both are
     * held it builds ImageManager at once; otherwise onRequestPermissionsResult does that after
     * the user answers. Below 23 the install-time grant is enough.
     */
    private void judgeimage() {
        //如果大于等于23 即6.0版本的时候，需要动态获取权限
        if(Build.VERSION.SDK_INT >= 23){
            String [] permissions = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
            //只要有一个权限被拒绝，则需要重新请求
            if(ActivityCompat.checkSelfPermission(this,permissions[0])== PackageManager.PERMISSION_DENIED
                    || ActivityCompat.checkSelfPermission(this,permissions[1])== PackageManager.PERMISSION_DENIED){
                ActivityCompat.requestPermissions(this,permissions,REQUEST_CAMERA_CODE);
            }else{
                imageManager = new ImageManager(this);
            }
            //低于6.0的话，按原来的执行即可
        }else{
            imageManager = new ImageManager(this);
        }
    }
    private void submit() {
        // Assumes both spinners have a selected item; with an empty adapter getSelectedItem
        // returns null and toString would throw.
        String numberArea = sp_activity_xs_licence_car_number_area.getSelectedItem()
                .toString();
        String numberLetter = sp_activity_xs_licence_car_number_letter.getSelectedItem()
                .toString();
        // The checks run in order and stop at the first failure, which shows its toast and sends
        // nothing.
        if (Utils.isEmpty(et_activity_xs_licence_car_number)) {
            showToast("请输入车牌号");
        } else if (Utils.isEmpty(tv_activity_xs_licence_brand)) {
            showToast("请输入车辆品牌");
        } else if (Utils.isEmpty(et_activity_xs_licence_model)) {
            showToast("请确认车辆型号是否为空");
        } else if (xsBitmap == null) {
            showToast("请上传您的行驶证照片");
        } else if (mancarBitmap == null) {
            showToast("请上传人车合一照片");
        } else {
            // Example: prefixes from the spinners followed by typed "ab123" become prefix +
            // "AB123" after the upper-casing below, so lowercase letters typed by the user are
            // sent as capitals.
            String carnum = numberArea + numberLetter
                    + Utils.getString(et_activity_xs_licence_car_number);
            // Shows the waiting dialog before the request starts.
            LoadingDialog.StartWaitingDialog(ActivityXSLicence.this);
            RequestParams requestParams = new RequestParams(getUrl("/submit/update_car"));
            requestParams.addBodyParameter("phone", UserEntity.phone);
            requestParams.addBodyParameter("driverid", UserEntity.id);
            requestParams.addBodyParameter("carnum", carnum.toUpperCase());
            requestParams.addBodyParameter("brand", Utils.getString(tv_activity_xs_licence_brand));
            requestParams.addBodyParameter("model", Utils.getString(et_activity_xs_licence_model));
            // Each photo travels as a Base64 string in the form body; the checks above already
            // require both, so both fields are sent.
            if (xsBitmap != null) {
                requestParams.addBodyParameter("lisensecarimage",
                        Utils.bitmap2StrByBase64(xsBitmap));
            }
            if (mancarBitmap != null) {
                requestParams.addBodyParameter("drivercarimage",
                        Utils.bitmap2StrByBase64(mancarBitmap));            }
            // Tag 71 is what onSuccess matches to recognise this upload.
            onRequestPost(71, requestParams, new MsgEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        //上传车辆信息
        if (71 == tag) {
            // Reaching this branch opens the review screen with a null second argument and the
            // stored user. Finishing afterwards keeps this form off the back stack; the message
            // body is not inspected.
            ActivityReviewStatus.launchActivity(this,null,mUserEntity);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: 拍照, 0: 相册, 2: 裁剪
        if (1 == requestCode) {
            if (resultCode == RESULT_OK) {
                // Both the camera path and the album path below are read from the result intent
                // through imageManager, which exists after permission or a recreation.
                startClipActivity(imageManager.getCameraPath(data));
            }
        } else if (0 == requestCode) {
            if (resultCode == RESULT_OK) {
                startClipActivity(imageManager.getPhotoPath(data));
            }
        } else if (2 == requestCode) {
            if (resultCode == RESULT_OK) {
                // The crop screen returns the file path of the cropped image under "path".
                String path = data.getStringExtra("path");
                Bitmap bitmap = null;
                BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
                // The person-and-car photo is loaded with 600, 400 and the licence photo with 780,
                // 480, so nowpos must still match the slot the user tapped.
                if (nowpos == pos_mancar) {
                    bitmap = bitmapUtils.getSmallBitmap(path, 600, 400);
                } else {
                    bitmap = bitmapUtils.getSmallBitmap(path, 780, 480);
                }
                // Stores and displays the bitmap according to nowpos.
                onImageWithBitmap(bitmap);
            }
        }
    }

    /**
     * Both slots ask the crop screen for the same 10:6 ratio. Any other nowpos starts nothing, and
     * request code 2 leads back to the crop branch of onActivityResult.
     */
    public void startClipActivity(String path) {
        Intent intent = new Intent(this, PhotoClipActivity.class);
        intent.putExtra("path", path);
        switch (nowpos) {
            case pos_xs:
                intent.putExtra("x", 10);
                intent.putExtra("y", 6);
                startActivityForResult(intent, 2);
                break;
            case pos_mancar:
                intent.putExtra("x", 10);
                intent.putExtra("y", 6);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }
    /**
     * The user is handed over through the static field rather than the Intent, so the new screen
     * sees whatever was stored last.
     */
    public static void launchActivity(final BaseActivity context,UserEntity userEntity){
        mUserEntity = userEntity;
        Intent intent=new Intent(context,ActivityXSLicence.class);
        context.startActivity(intent);
    }

    /**
     * Places the bitmap in the field and view of the current slot, replacing any earlier photo
     * there; the field is what submit checks.
     */
    public void onImageWithBitmap(Bitmap bitmap) {
        switch (nowpos) {
            case pos_xs:
                xsBitmap = bitmap;
                iv_activity_xs_licence_photo.setImageBitmap(bitmap);
                break;
            case pos_mancar:
                mancarBitmap=bitmap;
                iv_activity_mancar.setImageBitmap(bitmap);
                break;
            default:
                break;
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Starts as granted, so request codes other than REQUEST_CAMERA_CODE fall through to
        // building ImageManager.
        boolean permissonFinish = true;
        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                //如果有权限没有被允许
                if (grantResults.length > 0) {
                    for (int i : grantResults) {
                        if (i == PackageManager.PERMISSION_DENIED) {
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

        //若是权限被拒绝的情况,提示用户去软件详情页
        if (!permissonFinish) {
            //提示用户开启权限
            String tipInfo = "相机权限"+"\t"+"用于拍摄图片"+"\n"+"存储权限"+"\t"+"用于获取所拍摄的图片"+"\n\n"
                    +"没有这些权限应用将无法正常运行"+"\n"
                    +"请再次授权或在系统设置中给予应用相应权限";
            // Only the negative button has a listener, and it opens the app's settings page.
            showDialog("权限提醒", tipInfo, "去系统设置更改应用权限", "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getAppDetailSettingIntent(ActivityXSLicence.this);
                }
            }, null);

        } else {
            // Same step judgeimage takes when both permissions are already held.
            imageManager = new ImageManager(this);
        }
    }
    /**
     * 获取应用详情页面intent
     */
    private void getAppDetailSettingIntent(Context context){
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(Build.VERSION.SDK_INT >= 9){
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", this.getPackageName(),null));
        }else if(Build.VERSION.SDK_INT <= 8){
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName",this.getPackageName());
        }
        context.startActivity(localIntent);
    }

    /**
     * 显示信息提示对话框
     */
    private void showDialog(String title,String message,String negativeButtonName, String positiveButtonName,DialogInterface.OnClickListener lis_negaiveBtn, DialogInterface.OnClickListener lis_posiviteBtn){
        // Not cancelable, so Back or an outside tap cannot dismiss the dialog; the user must press
        // a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(negativeButtonName, lis_negaiveBtn);
        builder.setPositiveButton(positiveButtonName, lis_posiviteBtn);
        builder.setCancelable(false);
        builder.show();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(USER_DATA_KEY,mUserEntity);
        outState.putInt(NOWPOS_KEY,nowpos);
    }

    @Override
    public void getkeywithvalue(int tag) {

    }

    @Override
    public void dovalue(String key, String value) {
        if(key.equals(TAG_BRAND)){
            tv_activity_xs_licence_brand.setText(value);
            menuWindow.dismiss();
        }
    }
}
