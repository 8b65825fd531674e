/*
 * Adapts an xUtils string callback into the app's listener. onSuccess parses the reply and lets
 * MsgEntity read its status. Only err_no "0" fills the caller's baseEntity and calls onSuccess;
 * any other code calls onFailure with the MsgEntity. Network errors become a "500" failure. The
 * tag is passed back in each callback so one listener can tell its requests apart.
 */
package selrinix.schundaudriver.network;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Logger;

/**
 * <p/>
 * 网络请求的工具类
 */
public class RequsetUtils implements Callback.CommonCallback<String> {

    //用于解析请求结果的实体
    private BaseEntity baseEntity;

    //网络请求监听接口
    private OnNetRequsetListening netRequsetListening;

    //用来判断是哪个接口的请求
    private int tag;

    public RequsetUtils(BaseEntity baseEntity, OnNetRequsetListening netRequsetListening
            , int tag) {
        this.baseEntity = baseEntity;
        this.netRequsetListening = netRequsetListening;
        this.tag = tag;
    }

    //网络请求成功的方法（重写）
    @Override
    public void onSuccess(String result) {
        //请求成功后返回的结果
        Logger.i("success" + tag + "    =     " + "\n" + result);
        if (null != netRequsetListening) {
            // An empty body triggers no callback at all, neither success nor failure.
            if (!TextUtils.isEmpty(result)) {

                JSONObject jsonObject = null;
                MsgEntity msgEntity = new MsgEntity();
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    //解析失败时按暂无网络处理
                    msgEntity.err_no = "500";
                    msgEntity.message = "暂无网络，请稍候再试";
                }

                if (jsonObject == null) {

                    msgEntity.err_no = "500";
                    msgEntity.message = "暂无网络，请稍候再试";
                }

                // Reassigns err_no and message from the parsed object, so whatever this call
                // returns decides between the success and failure branches below.
                msgEntity.initWithJson(jsonObject);
                // "0" is the only success code. Any other value, including "500", goes to
                // onFailure with msgEntity, and baseEntity is never filled.
                if ("0".equals(msgEntity.err_no)) {
                    baseEntity.initWithJson(jsonObject);
                    if (null != netRequsetListening) {
                        netRequsetListening.onSuccess(baseEntity, tag);
                    }
                } else {
                    if (null != netRequsetListening) {
                        netRequsetListening.onFailure(msgEntity, tag);
                    }

                }
            }
        }
    }

    //网络请求失败(重写)
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Logger.i(tag + "    =     " + "\n" + ex.toString());
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.err_no = "500";
        msgEntity.message = "暂无网络，请稍候再试";
        if (netRequsetListening != null) {
            netRequsetListening.onFailure(msgEntity, tag);
        }
    }

    //取消请求（重写）
    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // Dropping the listener makes later onSuccess or onError calls report nothing, since both
        // check it for null.
        netRequsetListening = null;
    }

    //请求结束（无论成功还是失败都会调用）（重写）
    @Override
    public void onFinished() {
    }

    //网络请求监听接口
    public interface OnNetRequsetListening {
        public abstract void onSuccess(BaseEntity baseEntity, int tag);
        public abstract void onFailure(MsgEntity entity, int tag);
    }

}
