/*
 * A full-width popup asking the user to let the app start itself and run in the background, naming
 * the maker and model it is given, with one button that closes it.
 */
package selrinix.schundaudriver.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import selrinix.schundaudriver.R;

/**
 * 后台白名单提示弹窗：按手机厂商和型号提示把本应用加入自启动/后台运行白名单，点“知道了”关闭
 */
public class BackstagePopupWindow extends PopupWindow {

    public BackstagePopupWindow(Context context, String model, String manufacturer) {
        // Inflated with no parent, so the root's layout params are ignored and the size given here
        // applies: full width and content height. The last argument makes the window focusable.
        super(LayoutInflater.from(context).inflate(R.layout.popup_backstage, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_popup_backstage_message)).setText("为了及时收到派单，请在您的" + manufacturer + " " + model
                + "手机设置中允许本应用自启动和后台运行（加入白名单），并关闭对本应用的省电限制。");
        view.findViewById(R.id.tv_popup_backstage_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
