/*
 * Shows a full-screen popup offering payment or withdrawal choices and reports the choice as an
 * int code. Constructing the object inflates the layout, wires every option view to this click
 * handler and shows the popup at once over the activity's decor view. A click plays the exit
 * animation; after it ends, a posted task passes code 1, 2 or 3 to the listener if one is set,
 * then dismisses the window. Cancel produces 0, which is not reported, and only dismisses. Because
 * the window shows inside the constructor, setoOnPayManagerListening has to be called before the
 * user picks an option.
 */
package selrinix.schundaudriver.tools;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;

public class PayManager implements View.OnClickListener
{

    private PopupWindow mPopupWindow;
    private LinearLayout ll_popupwindow;
    private TextView tv_popupwindow_pay_title;
    private TextView tv_popupwindow_pay_zfb;
    private TextView iv_popupwindow_pay_wx;
    private ImageView iv_popupwindow_pay_cancel;
    private BaseActivity mActivity;
    private TextView iv_popupwindow_pay_bank;

    private OnPayManagerListening onPayManagerListening;

    /**
     * The title is shown in the popup and also decides whether the bank option appears.
     */
    public PayManager(BaseActivity activity,String title)
    {
        mActivity = activity;
        showPopupWindow(title);
    }

    public void showPopupWindow(String title)
    {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.popupwindow_pay, null);

        ll_popupwindow = (LinearLayout) view.findViewById(R.id.ll_popupwindow);

        tv_popupwindow_pay_title = (TextView) view.findViewById(R.id.tv_popupwindow_pay_title);
        tv_popupwindow_pay_zfb = (TextView) view.findViewById(R.id.tv_popupwindow_pay_zfb);
        iv_popupwindow_pay_wx = (TextView) view.findViewById(R.id.iv_popupwindow_pay_wx);
        iv_popupwindow_pay_bank = (TextView) view.findViewById(R.id.iv_popupwindow_pay_bank);
        iv_popupwindow_pay_cancel = (ImageView) view.findViewById(R.id.iv_popupwindow_pay_cancel);//取消

        tv_popupwindow_pay_title.setText(title);
        // Only this exact title makes the bank option visible; for any other title it keeps
        // whatever visibility the layout gives it.
        if("请选择提现到".equals(title)){
            iv_popupwindow_pay_bank.setVisibility(View.VISIBLE);
        }
        tv_popupwindow_pay_zfb.setOnClickListener(this);
        iv_popupwindow_pay_wx.setOnClickListener(this);
        iv_popupwindow_pay_cancel.setOnClickListener(this);
        iv_popupwindow_pay_bank.setOnClickListener(this);

        // MATCH_PARENT in both directions makes the window cover the whole screen.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        // A non-null background lets outside touches and the Back key dismiss the window, and
        // transparent keeps it invisible. Such a dismissal bypasses close, so the listener gets no
        // code.
        mPopupWindow.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));

        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.popup_enter);
        // The enter animation runs on the inner layout rather than the window, and close later
        // plays the exit animation on that same layout.
        ll_popupwindow.startAnimation(animation);
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void onClick(View view)
    {

        // Views are matched by identity: the three option views give codes 1, 2 and 3, and cancel
        // gives 0.
        if(tv_popupwindow_pay_zfb == view)//选择支付宝
        {
            close(1);
        }else if(iv_popupwindow_pay_wx == view)//微信
        {
            close(2);
        }else if(iv_popupwindow_pay_cancel == view)//取消
        {
            close(0);
        }else if(iv_popupwindow_pay_bank == view)//银行卡
        {
            close(3);
        }
    }

    /**
     * type is read inside nested anonymous classes, so it must stay effectively final and is never
     * reassigned here.
     */
    private void close(int type)
    {
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.popup_exit);
        ll_popupwindow.startAnimation(animation);
        // The end callback fires once the exit animation has finished playing on the layout.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Posting moves the listener call and dismissal out of the animation callback and
                // into a later message on the same thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 1 to 3 each go to the listener when one is set; 0 or any other
                        // value skips it, so cancel only closes the window.
                        if(1 == type)
                        {
                            if(onPayManagerListening!=null)
                            {
                                onPayManagerListening.onPaySelect(type);
                            }
                        }else if(2 == type)//微信
                        {
                            if(onPayManagerListening!=null)
                            {
                                onPayManagerListening.onPaySelect(type);
                            }
                        }else if(3 == type)//银行卡
                        {
                            if(onPayManagerListening!=null)
                            {
                                onPayManagerListening.onPaySelect(type);
                            }
                        }
                        // The window is dismissed on every path, after any listener call, so the
                        // listener runs while the window is still open.
                        mPopupWindow.dismiss();
                    }
                });
            }
        });
    }

    public void setoOnPayManagerListening(OnPayManagerListening onPayManagerListening)
    {
        this.onPayManagerListening = onPayManagerListening;
    }

    public interface OnPayManagerListening
    {
        /**
         * type is 1, 2 or 3 and never 0, because cancel is not reported.
         */
        void onPaySelect(int type);
    }
}
