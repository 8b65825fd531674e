/*
 * A full-width, focusable popup telling the driver about blacklist status, closed by its one
 * button.
 */
package selrinix.schundaudriver.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import selrinix.schundaudriver.R;

/**
 * 黑名单提示弹窗，点“知道了”关闭
 */
public class BlackFlagPopWindow extends PopupWindow {

    public BlackFlagPopWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_black_flag, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent window background, so only the layout's own drawing shows around the
        // content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getContentView().findViewById(R.id.tv_popup_black_flag_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
