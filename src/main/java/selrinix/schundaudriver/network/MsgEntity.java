/*
 * Reads the status of a server JSON reply into err_no ("0" means success) and message, passing
 * "500" and a no-network text as the Utils.optString fallbacks.
 */
package selrinix.schundaudriver.network;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

/**
 * <p/>
 * 消息Entity，解析接口返回的错误号和信息
 */
public class MsgEntity extends BaseEntity {

    //序列号
    private static final long serialVersionUID = -1352931454121704119L;

    //错误号,"0":成功,"500"暂无网络
    public String err_no;
    //信息、描述
    public String message;

    //解析赋值
    @Override
    public void initWithJson(JSONObject obj) {
        err_no = Utils.optString(obj, "err_no", "500");
        message = Utils.optString(obj, "message", "暂无网络，请稍候再试");
    }
}
