/*
 * Order-taken alert that can appear over the lock screen. init makes the window show when locked
 * and turn the screen on, then hides the title and inflates the layout. initView reads the travel
 * time and both addresses from the Intent. onResume writes the current time and date each time the
 * page comes to the front.
 */
package selrinix.schundaudriver.home;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;

/**
 * 锁屏时的接单提醒：显示在锁屏之上，显示当前时间、到上车点的路程时间和起终点地址
 */
public class AlarmHandlerActivity extends BaseActivity {

    private TextView tv_activity_alarm_handler_time, tv_activity_alarm_handler_date;
    private TextView tv_activity_alarm_handler_duration;
    private TextView tv_activity_alarm_handler_start, tv_activity_alarm_handler_end;
    private TextView tv_activity_alarm_handler_ok;

    @Override
    protected void init(Bundle savedInstanceState) {
        // API 27 and above use the Activity methods. Older versions use the equivalent window
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        hideTitle();
        inflateLaout(R.layout.activity_alarm_handler);
    }

    @Override
    protected void initView() {
        tv_activity_alarm_handler_time = (TextView) findViewById(R.id.tv_activity_alarm_handler_time);
        tv_activity_alarm_handler_date = (TextView) findViewById(R.id.tv_activity_alarm_handler_date);
        tv_activity_alarm_handler_duration = (TextView) findViewById(R.id.tv_activity_alarm_handler_duration);
        tv_activity_alarm_handler_start = (TextView) findViewById(R.id.tv_activity_alarm_handler_start);
        tv_activity_alarm_handler_end = (TextView) findViewById(R.id.tv_activity_alarm_handler_end);
        tv_activity_alarm_handler_ok = (TextView) findViewById(R.id.tv_activity_alarm_handler_ok);
        tv_activity_alarm_handler_ok.setOnClickListener(this);
        // "time" 是到上车点的路程时间（秒）
        int minutes = (int) Math.ceil(Integer.parseInt(getIntent().getStringExtra("time")) / 60.0);
        tv_activity_alarm_handler_duration.setText("接单成功，约" + minutes + "分钟到达乘客所在地点");
        tv_activity_alarm_handler_start.setText(getIntent().getStringExtra("startaddress"));
        tv_activity_alarm_handler_end.setText(getIntent().getStringExtra("endaddress"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clock is set here rather than in initView, so it is current whenever the page
        // returns to the foreground.
        Date now = new Date();
        tv_activity_alarm_handler_time.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(now));
        // Locale.CHINA gives Chinese month and weekday text, e.g. "3月5日 星期二".
        tv_activity_alarm_handler_date.setText(new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(now));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_alarm_handler_ok) {
            finish();
        }
    }
}
