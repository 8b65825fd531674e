/*
 * A confirm dialog that shows the given message. When confirm is tapped, it passes its type number
 * to the handler KeywithValueUtil returns at that moment, so one handler can tell several
 * confirmations apart by type. Cancel only closes it.
 */
package selrinix.schundaudriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.tools.KeywithValueUtil;

/**
 * 确认对话框：显示提示语，点确定后把type交给KeywithValueUtil里登记的接口（getkeywithvalue），点取消关闭
 */
public class EditDialog extends Dialog implements View.OnClickListener {

    private final int type;
    private final String message;
    private TextView tv_dialog_edit_cancel, tv_dialog_edit_confirm;

    public EditDialog(Context context, int type, String message) {
        super(context);
        this.type = type;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.tv_dialog_edit_message)).setText(message);
        tv_dialog_edit_cancel = (TextView) findViewById(R.id.tv_dialog_edit_cancel);
        tv_dialog_edit_confirm = (TextView) findViewById(R.id.tv_dialog_edit_confirm);
        tv_dialog_edit_cancel.setOnClickListener(this);
        tv_dialog_edit_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed on either button first, so the confirm handler runs with it
        // already closed. The handler is looked up at click time, not when the dialog is built.
        dismiss();
        if (v == tv_dialog_edit_confirm) {
            KeywithValueUtil.getKeywithValueInterface().getkeywithvalue(type);
        }
    }
}
