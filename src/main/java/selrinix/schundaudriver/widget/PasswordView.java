/*
 * Builds six password boxes and a 4x3 numeric keypad, collecting digits into a buffer that
 * getStrPassword returns. Digit keys fill the next box with a dot, and the delete key clears the
 * last filled box. The finish callback fires whenever the sixth digit is entered.
 */
package selrinix.schundaudriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.listener.OnPasswordInputFinish;

/**
 * 六位支付密码输入框，自带数字键盘；输满六位时回调OnPasswordInputFinish
 */
public class PasswordView extends RelativeLayout implements View.OnClickListener {

    private static final String KEY_DEL = "del";
    private final TextView[] tvList = new TextView[6];
    private final StringBuilder password = new StringBuilder();
    private ImageView imgCancel;
    private OnPasswordInputFinish onPasswordInputFinish;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_password, this, true);
        imgCancel = (ImageView) view.findViewById(R.id.img_view_password_cancel);
        LinearLayout llPass = (LinearLayout) view.findViewById(R.id.ll_view_password_pass);
        for (int i = 0; i < 6; i++) {
            // The layout's password row must hold at least six TextView children, one per digit
            // box.
            tvList[i] = (TextView) llPass.getChildAt(i);
        }
        // 键盘：1-9，空位，0，删除；每个键以其文字或"del"为tag
        LinearLayout llKeyboard = (LinearLayout) view.findViewById(R.id.ll_view_password_keyboard);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", KEY_DEL};
        for (int row = 0; row < 4; row++) {
            LinearLayout llRow = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                // Keys fill the grid row by row, so row 3, column 1 is index 10, the "0" key.
                String key = keys[row * 3 + col];
                TextView tvKey = new TextView(context);
                tvKey.setGravity(Gravity.CENTER);
                tvKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                tvKey.setTextColor(0xFF333333);
                // The blank key and the delete key share the grey background.
                tvKey.setBackgroundColor(key.isEmpty() || KEY_DEL.equals(key) ? 0xFFE0E0E0 : 0xFFFFFFFF);
                tvKey.setText(KEY_DEL.equals(key) ? "删除" : key);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics()), 1);
                // These margins are in pixels and leave a one-pixel gap around each key.
                lp.setMargins(1, 1, 1, 1);
                // The blank key gets neither a tag nor a listener, so it ignores taps.
                if (!key.isEmpty()) {
                    tvKey.setTag(key);
                    tvKey.setOnClickListener(this);
                }
                llRow.addView(tvKey, lp);
            }
            llKeyboard.addView(llRow);
        }
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if (KEY_DEL.equals(key)) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                // After a deletion, the length equals the index of the box just emptied: "123"
                // becomes "12" and box 2 is cleared.
                tvList[password.length()].setText("");
            }
        } else if (password.length() < 6) {
            password.append(key);
            tvList[password.length() - 1].setText("●");
            // Deleting a digit and typing a sixth one again fires the callback again.
            if (password.length() == 6 && null != onPasswordInputFinish) {
                onPasswordInputFinish.inputFinish();
            }
        }
    }

    public void setOnFinishInput(OnPasswordInputFinish onPasswordInputFinish) {
        this.onPasswordInputFinish = onPasswordInputFinish;
    }

    public String getStrPassword() {
        return password.toString();
    }

    public ImageView getCancelImageView() {
        return imgCancel;
    }
}
