/*
 * Groups static helpers that other classes call directly, sharing no state: JSON and text checks,
 * hashing and encoding, device and asset reads, and the two payment launches. Streams passed to
 * copy stay owned by the caller. The Alipay path reports back through a Handler message rather
 * than a return value.
 */
package selrinix.schundaudriver.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import selrinix.schundaudriver.entity.AliPayEntity;
import selrinix.schundaudriver.entity.WXpayEntity;

/**
 * 常用工具：取值、判空、密码加密、图片参数、运营商、日期、支付
 */
public class Utils {

    /**
     * 取字符串，对象为空、没有这个键或值为null时返回默认值
     */
    public static String optString(JSONObject json, String key, String defaultValue) {
        // Checking isNull first matters because optString would turn a JSON null into the text
        // "null".
        if (null == json || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(TextView textView) {
        // The text is trimmed first, so a field holding only spaces counts as empty.
        return TextUtils.isEmpty(getString(textView));
    }

    public static boolean isEmpty(Collection<?> list) {
        return null == list || list.isEmpty();
    }

    public static String getString(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * 密码加密（encrypt=1）：MD5，小写十六进制
     */
    public static String getnewsPsw(String psw) {
        try {
            // Hashes the UTF-8 bytes; a null password throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(psw.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking makes each byte 0..255 so that it prints as exactly two hex digits, with
                // byte -1 becoming "ff"; the result is always 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 加载中和加载失败都显示placeholder
     */
    public static ImageOptions getSImageOptions(Context context, int placeholder) {
        return new ImageOptions.Builder()
                .setLoadingDrawableId(placeholder)
                .setFailureDrawableId(placeholder)
                .build();
    }

    /**
     * 运营商名称，按SIM卡的MCC+MNC（IMSI前五位）判断
     */
    public static String getProvidersName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        // An empty code matches no prefix below and so also gives "未知".
        if (null == operator) {
            return "未知";
        }
        if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46004")
                || operator.startsWith("46007") || operator.startsWith("46008")) {
            return "中国移动";
        } else if (operator.startsWith("46001") || operator.startsWith("46006") || operator.startsWith("46009")) {
            return "中国联通";
        } else if (operator.startsWith("46003") || operator.startsWith("46005") || operator.startsWith("46011")) {
            return "中国电信";
        }
        return "未知";
    }

    /**
     * 毫秒时间戳按pattern格式化，不是数字时原样返回
     */
    public static String doDateFormatt(String pattern, String time) {
        try {
            // Uses the device's default locale and time zone. A null time throws
            // NumberFormatException and so comes back as null, while an invalid pattern throws
            // IllegalArgumentException to the caller.
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time)));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    public static String bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 keeps JPEG detail at the cost of size, and NO_WRAP keeps the Base64 text on
        // one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 把in读完，写到out
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        // Only the len bytes filled by each read are written; neither stream is flushed or closed
        // here.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * 读取assets下的文件
     */
    public static String getJson(String fileName, Context context) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            copy(in, bos);
            in.close();
            // The asset is decoded as UTF-8; any IOException, such as a missing file, yields an
            // empty string.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 微信支付，结果以广播selrinix.schundaudriver.wx.pay送回
     */
    public static void wxPay(Context context, WXpayEntity entity) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, entity.appid);
        // Registers the app id before sending, and sendReq then hands the request to the WeChat
        // app.
        api.registerApp(entity.appid);
        PayReq req = new PayReq();
        req.appId = entity.appid;
        req.partnerId = entity.mch_id;
        req.prepayId = entity.prepay_id;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = entity.nonce_str;
        // The current time in whole seconds since the epoch, as text.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.sign = entity.sign;
        api.sendReq(req);
    }

    /**
     * 支付宝支付，在子线程调起，结果以what=1、obj=结果Map交给handler
     */
    public static void payV2(final Activity activity, AliPayEntity entity, final Handler handler) {
        final String orderInfo = "app_id=" + entity.appid + "&out_trade_no=" + entity.out_trade_no
                + "&total_amount=" + entity.total_fee + "&subject=" + entity.body + "&notify_url=" + entity.notify_url;
        // PayTask.payV2 blocks until the payment UI returns, so it runs on this separate thread
        // instead of the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // The true argument asks the SDK to show its loading indicator.
                Map<String, String> result = payTask.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The handler delivers the message on its own looper, where msg.obj can be passed
                // straight to the PayResult constructor.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
