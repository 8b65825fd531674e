/*
 * Driving-route summary. initView builds start and end points from Intent doubles and starts an
 * asynchronous drive search with this page as listener. onDriveRouteSearched takes the first path,
 * shows its distance in kilometres and its time in minutes, and speaks both through SpeechUtils.
 * The bus, walk and ride callbacks are empty because only drive searches are made.
 */
package selrinix.schundaudriver.home;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.tools.SpeechUtils;

/**
 * 导航：按起点、终点规划驾车路线，显示并播报全程距离和预计时间
 */
public class IflyVoiceActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {

    private TextView tv_activity_ifly_voice_distance, tv_activity_ifly_voice_duration;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("导航");
        inflateLaout(R.layout.activity_ifly_voice);
    }

    @Override
    protected void initView() {
        tv_activity_ifly_voice_distance = (TextView) findViewById(R.id.tv_activity_ifly_voice_distance);
        tv_activity_ifly_voice_duration = (TextView) findViewById(R.id.tv_activity_ifly_voice_duration);
        // Missing coordinate extras default to 0, so an absent point becomes 0,0.
        LatLonPoint from = new LatLonPoint(getIntent().getDoubleExtra("startlat", 0), getIntent().getDoubleExtra("startlng", 0));
        LatLonPoint to = new LatLonPoint(getIntent().getDoubleExtra("endlat", 0), getIntent().getDoubleExtra("endlng", 0));
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // 驾车模式0，与首页的路线规划相同
        routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(
                new RouteSearch.FromAndTo(from, to), 0, null, null, ""));
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // The result counts only when the code is success and at least one path exists. Otherwise
        // a toast shows the error code.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS && result != null
                && result.getPaths() != null && result.getPaths().size() > 0) {
            DrivePath drivePath = result.getPaths().get(0);
            // Metres become kilometres with one decimal: 12345 gives "12.3".
            String distance = String.format("%.1f", drivePath.getDistance() / 1000f);
            // Seconds are rounded up to minutes: 60 gives 1, 61 gives 2, and 0 gives 0.
            long minutes = (drivePath.getDuration() + 59) / 60;
            tv_activity_ifly_voice_distance.setText("全程" + distance + "公里");
            tv_activity_ifly_voice_duration.setText("预计" + minutes + "分钟");
            SpeechUtils.getSpeechUtils(this).speak("全程" + distance + "公里，预计" + minutes + "分钟");
        } else {
            showToast("无结果" + errorCode);
        }
    }

    /**
     * Required by the listener interface. No bus search is started here.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int busCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int walkCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rideCode) {
    }
}
