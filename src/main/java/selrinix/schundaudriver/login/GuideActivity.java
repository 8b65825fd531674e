/*
 * Shows the first-launch guide screen; tapping the start button records that the guide was seen,
 * opens the login screen and closes this one.
 */
package selrinix.schundaudriver.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.tools.PreferenceUtils;

/**
 * 首次启动的引导页，点"立即体验"后不再显示并进入登录
 */
public class GuideActivity extends BaseActivity {

    private TextView tv_activity_guide_start;

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTitle();
        inflateLaout(R.layout.activity_guide);
    }

    @Override
    protected void initView() {
        tv_activity_guide_start = (TextView) findViewById(R.id.tv_activity_guide_start);
        tv_activity_guide_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_guide_start) {
            // The flag is stored under this exact key, so whatever decides whether to show the
            // guide must read the same key.
            PreferenceUtils.setBoolean(this, "is_user_guide_showed", true);
            ActivityLogin.launchActivity(this);
            // Finishing here keeps the guide out of the back stack, so pressing back on the login
            // screen does not return to it.
            finish();
        }
    }
}
