/*
 * Lets a driver switch the same-city express service on by paying an amount of 200, or off to get
 * the deposit back, and keeps the cityexpress_status flag of the stored user in step. Tapping the
 * open button with status N asks for a payment method through PayManager; the choice leads to an
 * Alipay order (tag 49) or a WeChat order (tag 47). The payment result arrives through mHandler or
 * a broadcast, and on success onPaySuccess registers the service (tag 46) and saves status Y. With
 * status Y and the cancel text shown, the same button posts the quit request (tag 48) and saves
 * status N.
 */
package selrinix.schundaudriver.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.AliPayEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.entity.WXpayEntity;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.PayManager;
import selrinix.schundaudriver.tools.PayResult;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.Utils;

/**
 * 同城快递
 *
 */

public class ActivityExpressEdit extends BaseActivity implements PayManager.OnPayManagerListening {
    private TextView tv_activity_express_edit_open;
    private TextView tv_activity_express_edit_hint;
    private ImageView iv_activity_express_edit_close;
    private PayReceiver payReceiver;
    /**
     * Set by the order replies and read by onPaySuccess to attach a prepay_id; WeChat is checked
     * first, so if both orders were created on this screen, the WeChat id is sent.
     */
    WXpayEntity wXpayEntity; // 微信请求实体类
    AliPayEntity aliPayEntity; // 支付宝请求实体类

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTitle();
        inflateLaout(R.layout.activity_express_edit);
        isTransparency();
    }

    @Override
    protected void initView() {
        tv_activity_express_edit_open = (TextView) findViewById(R.id.tv_activity_express_edit_open);
        tv_activity_express_edit_hint = (TextView) findViewById(R.id.tv_activity_express_edit_hint);
        iv_activity_express_edit_close = (ImageView) findViewById(R.id.iv_activity_express_edit_close);

        tv_activity_express_edit_open.setOnClickListener(this);
        iv_activity_express_edit_close.setOnClickListener(this);
        // Status Y switches the button to its cancel text, and onClick compares against that text
        // to decide whether to quit.
        if ("Y".equals(PreferenceUtils.getUser(this).cityexpress_status)) {
            tv_activity_express_edit_open.setText("已开启，点击取消功能返还押金");
        }

        // WeChat results come back as a broadcast with this action; the receiver is registered
        // here and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("selrinix.schundaudriver.wx.pay");
        payReceiver = new PayReceiver();
        registerReceiver(payReceiver, intentFilter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_express_edit_open) {
            // 只有的同城快递状态为”N“时才可以开启
            if ("N".equals(PreferenceUtils.getUser(this).cityexpress_status)) {
                PayManager payManager = new PayManager(this, "请选择支付方式");
                payManager.setoOnPayManagerListening(this);
            } else if ("已开启，立即开启精彩人生".equals(Utils.getString(tv_activity_express_edit_open))) {
                finish();
            } else if ("Y".equals(PreferenceUtils.getUser(this).cityexpress_status) && "已开启，点击取消功能返还押金".equals(Utils.getString(tv_activity_express_edit_open))) {
                LoadingDialog.StartWaitingDialog(this);
                RequestParams requestParams = new RequestParams(getUrl("/other_vc/quit_cityexpress"));
                requestParams.addBodyParameter("driverid", PreferenceUtils.getUser(this).id);
                // The quit reply is parsed as a WXpayEntity, but onSuccess only uses its tag.
                onRequestPost(48, requestParams, new WXpayEntity());
            }
        } else if (view == iv_activity_express_edit_close) {
            finish();
            overridePendingTransition(R.anim.activity_enter_subjoin, R.anim.activity_exit);
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (46 == tag) {
            tv_activity_express_edit_hint.setText("如需关闭此功能，请到个人中心-编辑资料操作");
            tv_activity_express_edit_open.setText("已开启，立即开启精彩人生");
            iv_activity_express_edit_close.setVisibility(View.GONE);


            // The stored user is read, changed and saved back, so the next read of the user sees
            // status Y.
            UserEntity userEntity = PreferenceUtils.getUser(this);
            userEntity.cityexpress_status = "Y";
            PreferenceUtils.saveUser(this, userEntity.getUser());
        } else if (47 == tag) {
            wXpayEntity = (WXpayEntity) baseEntity;
            // Hands the WeChat order to Utils.wxPay; the outcome arrives later as a broadcast to
            // PayReceiver.
            Utils.wxPay(this, wXpayEntity);
        } else if (48 == tag) {
            showToast("您退出了同城快递，押金会原路返回");
            UserEntity userEntity = PreferenceUtils.getUser(this);
            userEntity.cityexpress_status = "N";
            PreferenceUtils.saveUser(this, userEntity.getUser());
            finish();
        } else if (49 == tag) {
            aliPayEntity = (AliPayEntity) baseEntity;
            // Utils.payV2 is given mHandler, which handles the Alipay result as a message with
            // what 1.
            Utils.payV2(this, aliPayEntity, mHandler);
        }
    }

    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityExpressEdit.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_enter, R.anim.activity_enter_subjoin);
    }

    @Override
    public void onPaySelect(int type) {
        if (1 == type) {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams requestParams = new RequestParams(getUrl("/order_vc/alipay_cityexpress"));
            requestParams.addBodyParameter("driverid", PreferenceUtils.getUser(this).id);
            onRequestPost(49, requestParams, new AliPayEntity());
        } else if (2 == type) {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams requestParams = new RequestParams(getUrl("/order_vc/wexinpay_cityexpress"));
            requestParams.addBodyParameter("driverid", PreferenceUtils.getUser(this).id);
            requestParams.addBodyParameter("paymoney", "200");
            onRequestPost(47, requestParams, new WXpayEntity());
        }
    }

    class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("selrinix.schundaudriver.wx.pay".equals(intent.getAction())) {
                // errCode defaults to -2 when the extra is missing, which falls into the failure
                // branch; only 0 counts as paid.
                int code = intent.getIntExtra("errCode", -2);
                if (code == 0) {
                    showToast("支付成功");
                    onPaySuccess();
                } else {
                    showToast("支付失败");
                }
            }
        }
    }

    /**
     * Created while the activity is built, with the no-argument constructor, so it handles
     * messages on the main thread's looper; only what 1 is read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    showToast("支付成功");
                    onPaySuccess();
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    showToast("支付失败");
                }
            }
        }
    };

    /**
     * 支付成功
     */
    private void onPaySuccess() {
        // Sends the driver id, an amount of 200 and the prepay_id of whichever order exists; if
        // neither order was created, the prepay_id parameter is left out.
        LoadingDialog.StartWaitingDialog(this);
        RequestParams requestParams = new RequestParams(getUrl("/register_vc/cityexpress"));
        requestParams.addBodyParameter("driverid", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("cityexpressmoney", "200");
        if (wXpayEntity != null) {
            requestParams.addBodyParameter("prepay_id", wXpayEntity.prepay_id);
        } else if (aliPayEntity != null) {
            requestParams.addBodyParameter("prepay_id", aliPayEntity.prepay_id);
        }
        onRequestPost(46, requestParams, new MsgEntity());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep a repeated call from unregistering the receiver twice.
        if (null != payReceiver) {
            unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }
}
