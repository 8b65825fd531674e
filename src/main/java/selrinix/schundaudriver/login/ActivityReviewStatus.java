/*
 * Shows the result of a driver's document review (in review, rejected or approved) and offers the
 * matching next step. The status arrives either as an intent extra from launchActivity or from a
 * tag-20 query that initView sends for the stored user's phone; both paths end in initData. The
 * user is held in a static field that launchActivity sets before starting the activity and that is
 * also saved to the instance state. The back key is taken over: a quick double press logs the user
 * out and exits.
 */
package selrinix.schundaudriver.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.ExaminpassEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.tools.CloseMe;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.Utils;

public class ActivityReviewStatus extends BaseActivity {
    /**
     * Static so launchActivity can hand it over without an intent extra; it is shared by every
     * instance.
     */
    private static UserEntity mUserEntity;
    private ImageView iv_activity_review_status;
    private TextView tv_activity_review_status, tv_activity_review_status_des, tv_activity_review_status_go_home;
    private ExaminpassEntity examinpassEntity;
    /**
     * Time of the last back press in milliseconds; 0 means there has been no press yet.
     */
    private long firstTime;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("资料审核");
        setTitleLeft(false, -1, "");
        inflateLaout(R.layout.activity_review_status);
        if (null != getIntent().getSerializableExtra("examinpassEntity")) {
            examinpassEntity = (ExaminpassEntity) getIntent().getSerializableExtra("examinpassEntity");
        }
        // Restoring from the bundle covers a recreated process, in which the static field starts
        // out null again.
        if (savedInstanceState != null) {
            mUserEntity = (UserEntity) savedInstanceState.getSerializable(USER_DATA_KEY);
        }

    }

    @Override
    protected void initView() {
        iv_activity_review_status = (ImageView) findViewById(R.id.iv_activity_review_status);
        tv_activity_review_status = (TextView) findViewById(R.id.tv_activity_review_status);
        tv_activity_review_status_des = (TextView) findViewById(R.id.tv_activity_review_status_des);
        tv_activity_review_status_go_home = (TextView) findViewById(R.id.tv_activity_review_status_go_home);
        tv_activity_review_status_go_home.setOnClickListener(this);
        // Without an extra, the status is fetched, so mUserEntity must be non-null here because
        // its phone is the query key.
        if (null == examinpassEntity) {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams requestParams = new RequestParams(getUrl("/register_vc/examinpass"));
            requestParams.addBodyParameter("phone", mUserEntity.phone);
            onRequestPost(20, requestParams, new ExaminpassEntity());
        } else {
            initData();
        }
    }

    /**
     * Status "1" shows the waiting state with the button disabled. "3" shows the server's
     * rejectReason with a resubmit button, and "2" shows approval with a home button. Any other
     * value leaves the layout as inflated.
     */
    private void initData() {
        if (null != examinpassEntity) {
            if ("1".equals(examinpassEntity.examstaus)) {
                iv_activity_review_status.setImageResource(R.drawable.hourglass);
                tv_activity_review_status.setText("司机信息资料已提交审核\n请耐心等待");
                tv_activity_review_status_des.setText("正在审核，预计1-3个工作日内完成");
                tv_activity_review_status_go_home.setClickable(false);
                tv_activity_review_status_go_home.setText("请耐心等待");
                tv_activity_review_status_go_home.setTextColor(getResources().getColor(R.color.color_five));
                tv_activity_review_status_go_home.setBackgroundResource(R.drawable.bg_round_seven);
            } else if ("3".equals(examinpassEntity.examstaus)) {
                iv_activity_review_status.setImageResource(R.drawable.lost);
                tv_activity_review_status.setText("糟糕，审核不通过");
                tv_activity_review_status_des.setText(examinpassEntity.rejectReason);
                tv_activity_review_status_go_home.setClickable(true);
                tv_activity_review_status_go_home.setText("重新填写资料");
                tv_activity_review_status_go_home.setTextColor(getResources().getColor(R.color.color_two));
                tv_activity_review_status_go_home.setBackgroundResource(R.drawable.bg_round_one);
            } else if ("2".equals(examinpassEntity.examstaus)) {
                iv_activity_review_status.setImageResource(R.drawable.success);
                tv_activity_review_status.setText("恭喜你！审核通过");
                tv_activity_review_status_des.setText("资料已完成审核");
                tv_activity_review_status_go_home.setClickable(true);
                tv_activity_review_status_go_home.setText("立即开启精彩人生");
                tv_activity_review_status_go_home.setTextColor(getResources().getColor(R.color.color_two));
                tv_activity_review_status_go_home.setBackgroundResource(R.drawable.bg_round_one);
            }
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (20 == tag) {
            examinpassEntity = (ExaminpassEntity) baseEntity;
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_review_status_go_home) {
            // The action is chosen by the button's current text, so these strings must stay
            // identical to the ones set in initData. The waiting text matches neither and does
            // nothing.
            if ("立即开启精彩人生".equals(Utils.getString(tv_activity_review_status_go_home))) {
                ActivityHome.launchActivity(this);
            } else if ("重新填写资料".equals(Utils.getString(tv_activity_review_status_go_home))) {
                //重新填写资料
                ActivityDrivingLicence.launchActivity(this, mUserEntity);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            long cuTime = System.currentTimeMillis();
            // Two presses at most 800 ms apart exit. A press at 1000 ms stores firstTime, and a
            // press at 1700 ms (700 ms later) logs out of the chat client, clears the stored user
            // and finishes. A press at 1900 ms would instead become the new first press. The back
            // key is always consumed here.
            if (0 != firstTime && 800 >= (cuTime - firstTime)) {
                // 退出登录
                // 清除用户自动登录信息
                EMClient.getInstance().logout(true);
                PreferenceUtils.clearUser(this);
                CloseMe.close();
                finish();
            } else {
                firstTime = cuTime;
                showToast("再按一次退出");
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    public static void launchActivity(BaseActivity context, ExaminpassEntity examinpassEntity, UserEntity userEntity) {
        // The shared user is set before the start because the new instance may read it in
        // initView.
        mUserEntity = userEntity;
        Intent intent = new Intent(context, ActivityReviewStatus.class);
        intent.putExtra("examinpassEntity", examinpassEntity);
        context.startActivity(intent);
    }

    /**
     * Bundle key under which onSaveInstanceState stores the static user and init reads it back.
     */
    private final static String USER_DATA_KEY = "userDataKey";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(USER_DATA_KEY, mUserEntity);
    }
}
