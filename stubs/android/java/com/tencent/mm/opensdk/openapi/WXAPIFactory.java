// Stand-in for WeChat's API factory (billing): every request ends unpaid, broadcast as cancelled (errCode -2) on <package>.wx.pay.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Unlike WeChat's SDK, which opens the WeChat app to pay, this opens nothing.
                new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(
                        new Intent(context.getPackageName() + ".wx.pay").putExtra("errCode", -2)));
                return true;
            }
        };
    }
}
