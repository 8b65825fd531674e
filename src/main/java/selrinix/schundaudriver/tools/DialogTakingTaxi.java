/*
 * Shows a modal dialog that counts down while nearby drivers are notified, then offers to stop or
 * to retry. The constructor shows the dialog, binds its views and calls callOut. callOut resets
 * the views, starts a spinning animation and starts a background thread that posts maxTime down to
 * 0 to handler, one message about every second. The handler writes each number into the countdown
 * text. On 0 it stops the animation and replaces the cancel button with the over/continue pair,
 * and continue runs callOut again with a fresh thread.
 */
package selrinix.schundaudriver.tools;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;

public class DialogTakingTaxi implements View.OnClickListener {
    private Dialog dialog;
    private BaseActivity context;
    private ImageView iv_loading_dialog_loading;
    private TextView tv_loading_dialog_loading, tv_loading_dialog_loading_hint, tv_loading_dialog_loading_cancel;
    private LinearLayout ll_loading_dialog_loading_over_or_continue;
    private TextView tv_loading_dialog_loading_over, tv_loading_dialog_loading_continue;
    /**
     * Countdown start in seconds; with 10, the thread posts 10, 9, … 0, which is eleven messages
     * about a second apart.
     */
    private int maxTime = 10;
    /**
     * Checked on every tick; when it is true, the thread posts the current value one more time and
     * then exits the loop.
     */
    private boolean isStop = false;

    public DialogTakingTaxi(BaseActivity context) {
        this.context = context;
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(R.layout.dialog_taking_taxi);
        dialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor a touch outside closes the dialog; only the buttons handled in
        // onClick dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        initView();
        callOut();
    }

    private void initView() {
        iv_loading_dialog_loading = (ImageView) dialog.findViewById(R.id.iv_loading_dialog_loading);
        tv_loading_dialog_loading = (TextView) dialog.findViewById(R.id.tv_loading_dialog_loading);
        tv_loading_dialog_loading_hint = (TextView) dialog.findViewById(R.id.tv_loading_dialog_loading_hint);
        tv_loading_dialog_loading_cancel = (TextView) dialog.findViewById(R.id.tv_loading_dialog_loading_cancel);
        ll_loading_dialog_loading_over_or_continue = (LinearLayout) dialog.findViewById(R.id.ll_loading_dialog_loading_over_or_continue);
        tv_loading_dialog_loading_over = (TextView) dialog.findViewById(R.id.tv_loading_dialog_loading_over);
        tv_loading_dialog_loading_continue = (TextView) dialog.findViewById(R.id.tv_loading_dialog_loading_continue);
        tv_loading_dialog_loading_cancel.setOnClickListener(this);
        tv_loading_dialog_loading_over.setOnClickListener(this);
        tv_loading_dialog_loading_continue.setOnClickListener(this);
    }

    private void callOut() {
        tv_loading_dialog_loading_hint.setText("正在通知附近的司机");
        tv_loading_dialog_loading.setVisibility(View.VISIBLE);
        iv_loading_dialog_loading.setImageResource(R.drawable.loading);
        // Undoes the changes the timeout branch of handler made, so a retry starts again from the
        // searching state.
        ll_loading_dialog_loading_over_or_continue.setVisibility(View.GONE);
        tv_loading_dialog_loading_cancel.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_load);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        iv_loading_dialog_loading.startAnimation(operatingAnim);
        //开始计时

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread and never touches views itself. Sleeping after each
                // send spaces the messages about one second apart.
                for (int i = maxTime; i > -1; i--) {
                    if (isStop) {
                        handler.sendEmptyMessage(i);
                        break;
                    } else {
                        handler.sendEmptyMessage(i);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Built with no Looper argument, so it is bound to the looper of the thread that constructs
     * this dialog, and the counter thread's messages are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // msg.what carries the remaining seconds; 0 means the wait ran out.
            if (msg.what == 0) {
                tv_loading_dialog_loading_hint.setText("暂时没有司机应单");
                iv_loading_dialog_loading.setImageResource(R.drawable.point_green);
                tv_loading_dialog_loading_cancel.setVisibility(View.GONE);
                iv_loading_dialog_loading.clearAnimation();
                tv_loading_dialog_loading.setVisibility(View.GONE);
                ll_loading_dialog_loading_over_or_continue.setVisibility(View.VISIBLE);
            } else {
                tv_loading_dialog_loading.setText(msg.what + "");
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Cancel also stops the spinning animation. The over button is shown only after the
        // timeout, when the animation has already been cleared.
        if (tv_loading_dialog_loading_cancel == v) {
            iv_loading_dialog_loading.clearAnimation();
            dialog.dismiss();
        } else if (tv_loading_dialog_loading_over == v) {
            dialog.dismiss();
        } else if (tv_loading_dialog_loading_continue == v) {
            // Continue restores the searching state and starts a new countdown thread.
            callOut();
        }
    }
}
