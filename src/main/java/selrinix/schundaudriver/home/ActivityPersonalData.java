/*
 * Shows the signed-in driver's profile and opens their shareable QR code. Once the views are
 * bound, getData posts the driver id (tag 72), and onSuccess stores the returned DriverInfoEntity.
 * initData then fills the rows and hides any row whose value is empty. Tapping the QR image does
 * nothing until that entity exists. After that, a tap either opens ActivityQrcode with the stored
 * URL or first requests a new code (tag 76). The new code's URL is written back into the entity
 * before the same screen opens.
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.http.RequestParams;
import org.xutils.x;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.DriverInfoEntity;
import selrinix.schundaudriver.entity.QrcodeEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.Utils;
import selrinix.schundaudriver.widget.RoundImageView;

/**
 * 个人资料界面
 */
public class ActivityPersonalData extends BaseActivity {
    private TextView tv_realname, tv_gender, tv_driver_number, tv_brand, tv_model, tv_car_number, tv_share_number;
    private RoundImageView riv_activity_personal_data_head;
    private ImageView iv_personal_qrcode;
    /**
     * Null until the tag 72 response arrives. onClick and initData both check it, and the tag 76
     * handler relies on onClick having checked it before that request was sent.
     */
    private DriverInfoEntity driverInfoEntity;
    /**
     * Row containers. initData hides a whole row, label included, when its value is empty. Rows
     * are only ever hidden here and never made visible again. The share count has no row of its
     * own.
     */
    private LinearLayout ll_realname, ll_gender, ll_driver_number, ll_brand, ll_model, ll_car_number;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("编辑资料");
        inflateLaout(R.layout.activity_personal_data);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == iv_personal_qrcode && driverInfoEntity != null) {
            // Until the profile has arrived a tap does nothing. With no stored QR code URL, ask
            // the server to create one (tag 76). Otherwise open the existing image directly.
            if (TextUtils.isEmpty(driverInfoEntity.getqRCodeUrl())) {//刚开始用户没有二维码
                // userType "2" is the same user type ActivitySetting sends when it asks for the
                // app version.
                RequestParams requestParams = new RequestParams(getUrl("/shareRecommend/createQRCode"));
                requestParams.addBodyParameter("userId", UserEntity.id);
                requestParams.addBodyParameter("userType", "2");
                onRequestPost(76, requestParams, new QrcodeEntity());
            } else {//二维码已经存在
                ActivityQrcode.launchActivity(this, driverInfoEntity.getqRCodeUrl());
            }
        }
    }

    @Override
    protected void initView() {
        riv_activity_personal_data_head = (RoundImageView) findViewById(R.id.riv_activity_personal_data_head);
        tv_realname = (TextView) findViewById(R.id.tv_realname);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_driver_number = (TextView) findViewById(R.id.tv_driver_number);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_model = (TextView) findViewById(R.id.tv_model);
        tv_car_number = (TextView) findViewById(R.id.tv_car_number);
        ll_realname = (LinearLayout) findViewById(R.id.ll_realname);
        ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
        ll_driver_number = (LinearLayout) findViewById(R.id.ll_driver_number);
        ll_brand = (LinearLayout) findViewById(R.id.ll_brand);
        ll_model = (LinearLayout) findViewById(R.id.ll_model);
        ll_car_number = (LinearLayout) findViewById(R.id.ll_car_number);
        iv_personal_qrcode = (ImageView) findViewById(R.id.iv_personal_qrcode);
        tv_share_number = (TextView) findViewById(R.id.tv_share_number);
        iv_personal_qrcode.setOnClickListener(this);
        // The request goes out only after every view has been looked up, because its response
        // handler writes into these views.
        getData();
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Tags pair each response with the request that sent it: 72 comes from getData and 76 from
        // the QR branch in onClick.
        if (72 == tag) {
            driverInfoEntity = (DriverInfoEntity) baseEntity;
            initData();
        } else if (76 == tag) {
            QrcodeEntity entity = (QrcodeEntity) baseEntity;
            // Storing the new URL in the entity means the next tap takes the direct branch in
            // onClick instead of asking for another code.
            driverInfoEntity.qRCodeUrl = entity.qRCodeUrl;
            ActivityQrcode.launchActivity(ActivityPersonalData.this, driverInfoEntity.qRCodeUrl);
        }

    }

    /**
     * Starts this screen with no extras. Everything it shows is fetched from the server using the
     * static UserEntity.id.
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityPersonalData.class);
        context.startActivity(intent);

    }

    /**
     * Shows the waiting dialog, then posts the driver id. The answer comes back through onSuccess
     * with tag 72.
     */
    private void getData() {
        LoadingDialog.StartWaitingDialog(this);
        RequestParams requestParams = new RequestParams(getUrl("/submit/showDriverinfo"));
        requestParams.addBodyParameter("driverId", UserEntity.id);
        onRequestPost(72, requestParams, new DriverInfoEntity());
    }

    /**
     * Each of the name, gender, brand, model and vehicle rows is hidden when its value is empty.
     * The text is still set afterwards, so a hidden row simply holds empty text.
     */
    private void initData() {
        if (driverInfoEntity != null) {
            if (isEmpty(driverInfoEntity.getBrand())) {
                ll_brand.setVisibility(View.GONE);
            }
            if (isEmpty(driverInfoEntity.getLiensename())) {
                ll_realname.setVisibility(View.GONE);
            }
            if (isEmpty(driverInfoEntity.getModel())) {
                ll_model.setVisibility(View.GONE);
            }
            if (isEmpty(driverInfoEntity.getUsergender())) {
                ll_gender.setVisibility(View.GONE);
            }
            if (isEmpty(driverInfoEntity.getVehicleNo())) {
                ll_car_number.setVisibility(View.GONE);
            }
            tv_realname.setText(driverInfoEntity.getLiensename());// 司机姓名
            tv_gender.setText(driverInfoEntity.getUsergender());// 性别
            if (isEmpty(driverInfoEntity.getLiensenid())) {
                ll_driver_number.setVisibility(View.GONE);
            } else if (driverInfoEntity.getLiensenid().length() == 18) {
                String liensenid = driverInfoEntity.getLiensenid().substring(0, 3) + "************" + driverInfoEntity.getLiensenid().substring(15, 18);
                tv_driver_number.setText(liensenid);
            }
            // The share count always shows with 人 appended, so 5 gives "5人". It is never hidden.
            tv_share_number.setText(driverInfoEntity.shareNum+"人");
            tv_brand.setText(driverInfoEntity.getBrand());
            tv_model.setText(driverInfoEntity.getModel());
            tv_car_number.setText(driverInfoEntity.getVehicleNo());
            // Loads the avatar URL into the round view, passing R.drawable.people as the
            // image-option resource.
            x.image().bind(riv_activity_personal_data_head, driverInfoEntity.getUserImage(), Utils.getSImageOptions(this, R.drawable.people));
        }
    }
}
