/*
 * Sends a login POST through xUtils and turns the response into a success or failure call on a
 * callback the caller supplies. login stores the callback and the request handle on the single
 * shared instance, and that instance is itself the xUtils callback for the request. onSuccess
 * treats an empty body or any err_no other than "0" as a failure and passes a MsgEntity holding a
 * code and a message; onError always reports a failure. callBack is one field, so each login call
 * replaces the target of the response.
 */
package selrinix.schundaudriver.tools;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.network.MsgEntity;

public class JianShunClient implements Callback.CommonCallback<String> {
    private JianShunCallBack callBack = null;
    private Callback.Cancelable cancelable;

    @Override
    public void onSuccess(String result) {
        // Drops the handle of the request that has finished; the next login stores a fresh one.
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
        }
        // An empty body is reported as a failure with code 500 and a no-network message.
        if (TextUtils.isEmpty(result)) {
            MsgEntity msgEntity = new MsgEntity();
            msgEntity.err_no = "500";
            msgEntity.message = "暂无网络，请稍候再试";
            callBack.onFailure(msgEntity);
        } else {
            Log.d("TestRunJianShunClient", result);
            MsgEntity msgEntity = new MsgEntity();
            JSONObject jsonObject = null;
            // If parsing fails, jsonObject stays null and code 500 is preset; initWithJson is
            // still called with it.
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                msgEntity.err_no = "500";
                msgEntity.message = "暂无网络，请稍候再试";
            }
            if (jsonObject == null) {
                msgEntity.err_no = "500";
                msgEntity.message = "暂无网络，请稍候再试";
            }
            msgEntity.initWithJson(jsonObject);
            // Only err_no "0" counts as success; onSuccess passes no data, only the signal.
            if ("0".equals(msgEntity.err_no)) {
                callBack.onSuccess();
            } else {
                callBack.onFailure(msgEntity);
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Every transport error maps to code 500 with a fixed message; the throwable is not passed
        // on.
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.err_no = "500";
        msgEntity.message = "登录系统出错,请稍后再试";
        callBack.onFailure(msgEntity);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    private static JianShunClient jianShunClient = null;

    private JianShunClient() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static JianShunClient getInstance() {
        if (jianShunClient != null) {
            return jianShunClient;
        } else {
            jianShunClient = new JianShunClient();
            return jianShunClient;
        }
    }

    public void login(String userName, String password, JianShunCallBack callBack) {
        this.callBack = callBack;
        // Posts to the server URL from BaseActivity plus the login path, with the user name and
        // password sent as form body fields.
        RequestParams params = new RequestParams(BaseActivity.getServerUrl() + "/login_vc/Login_with_MD5");
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("password", password);
        cancelable = x.http().post(params, this);
    }

    public interface JianShunCallBack {
        void onSuccess();

        void onFailure(MsgEntity errMsg);
    }
}
