/*
 * Runs a ride-hailing driver's home screen: the map with the driver's car marker and a passenger
 * heat map, going online and offline, and one order from push to arrival. Location fixes arrive in
 * onLocationChanged and are kept in lastLocation, which the map drawing, the fare and
 * pickup-distance checks and several background loops all read. Each network call goes through
 * onRequestPost with an integer tag, and the reply comes back to onSuccess or onFailure, which
 * switch on that tag to move the trip to its next stage. New orders and cancellations arrive as
 * JSON text over the IM message listener and are passed to a main-thread Handler. The trip stage
 * lives in shared fields (isOutCar, isOrder, bizStatus, SendLocationStatus) and in the text of the
 * boarding button, which the location callback reads to choose what to do with each fix.
 */
package selrinix.schundaudriver.home;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.Gradient;
import com.amap.api.maps.model.HeatmapTileProvider;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.clock.daemon.service.GrayService;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.base.CustomApplication;
import selrinix.schundaudriver.tools.CloseMe;
import selrinix.schundaudriver.entity.AppVersionEntity;
import selrinix.schundaudriver.entity.ApppictureEntity;
import selrinix.schundaudriver.entity.CXOrderEntity;
import selrinix.schundaudriver.entity.DriverListEntity;
import selrinix.schundaudriver.entity.DriverStatusEntity;
import selrinix.schundaudriver.entity.EMMessageEntity;
import selrinix.schundaudriver.entity.NearorderEntity;
import selrinix.schundaudriver.entity.NearordersEntity;
import selrinix.schundaudriver.entity.OnlineEntity;
import selrinix.schundaudriver.entity.OrderInfoEntity;
import selrinix.schundaudriver.entity.PassengerListEntity;
import selrinix.schundaudriver.entity.QuHuoEntity;
import selrinix.schundaudriver.entity.UploadRealMoneyEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.listener.PublicInterface;
import selrinix.schundaudriver.listener.SensorEventHelper;
import selrinix.schundaudriver.login.ActivityWeb;
import selrinix.schundaudriver.login.UpdateAppActivity;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.service.UpdateService;
import selrinix.schundaudriver.tools.AMapUtil;
import selrinix.schundaudriver.tools.AnimationUtil;
import selrinix.schundaudriver.tools.DialogUtil;
import selrinix.schundaudriver.tools.KeywithValueUtil;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.Logger;
import selrinix.schundaudriver.tools.ScreenUtils;
import selrinix.schundaudriver.tools.SpeechUtils;
import selrinix.schundaudriver.tools.SplashImgUtils;
import selrinix.schundaudriver.tools.Utils;
import selrinix.schundaudriver.tools.VersionNameUtil;
import selrinix.schundaudriver.widget.DrivingRouteOverLay;
import selrinix.schundaudriver.widget.RoundImageView;
import selrinix.schundaudriver.widget.RouteOverlay;
import selrinix.schundaudriver.widget.SlidingSeekBar;
import selrinix.schundaudriver.widget.dialog.EditDialog;

/**
 * Serves as its own callback target for several SDKs. The map pulls positions through the
 * LocationSource methods activate and deactivate, fixes arrive through AMapLocationListener, a
 * finished slide on the boarding bar arrives through onFinishUnlock, and route results arrive
 * through the route listener. Of the route and geocode callbacks, only the driving-route one does
 * any work.
 */
public class ActivityHome extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, SlidingSeekBar.OnSeekBarStatusListener, LocationSource, AMapLocationListener, RouteSearch.OnRouteSearchListener {
    /**
     * Message code for the cancel-button countdown on orderHandler. It is 3 so it cannot clash
     * with codes 1 and 2, which the same handler uses for the trip header layouts.
     */
    private static final int COUNT_DOWN_MSG = 3;
    /**
     * Outline of the location-accuracy circle: a fairly opaque blue (alpha 180 of 255).
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    /**
     * Fill of the accuracy circle. Alpha 10 of 255 leaves the map under it almost fully visible.
     */
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Heat-map colours, paired by index with ALT_HEATMAP_GRADIENT_START_POINTS, so both arrays
     * must keep the same length. The first colour has alpha 0, which makes the lowest passenger
     * density invisible.
     */
    private static final int[] ALT_HEATMAP_GRADIENT_COLORS = {
            Color.argb(0, 0, 255, 255),
            Color.argb(170, 0, 255, 0),
            Color.rgb(125, 191, 0),
            Color.rgb(185, 71, 0),
            Color.rgb(255, 0, 0)
    };

    /**
     * Intensity at which each gradient colour starts, from 0 to 1. For example, intensity 0.4 lies
     * between the 0.2 and 0.6 stops, so it is drawn between the third and fourth colours.
     */
    public static final float[] ALT_HEATMAP_GRADIENT_START_POINTS = {
            0.0f, 0.1f, 0.2f, 0.6f, 1.0f
    };

    /**
     * Gradient handed to the heat-map builder each time handler code 1 rebuilds the overlay.
     */
    public static final Gradient ALT_HEATMAP_GRADIENT = new Gradient(
            ALT_HEATMAP_GRADIENT_COLORS,
            ALT_HEATMAP_GRADIENT_START_POINTS);
    /**
     * Static run flag for the 10-second location upload loop. sendHeartbeat also checks it. init
     * sets it true and onDestroy sets it false, so every live loop stops once the activity is
     * destroyed.
     */
    private static boolean threadlock = true;
    /**
     * Distance value sent with the arrival request in pay. It is reset to 0 when going online,
     * taking an order or boarding. A restored on-board trip sets it from the server's distance.
     */
    private int distance;
    private DrawerLayout drawer;
    private RelativeLayout rl;
    private LinearLayout lv_activity_home_menu_personal;
    private LinearLayout lv_activity_home_menu_order;
    private LinearLayout lv_activity_home_menu_wallet;
    private LinearLayout lv_activity_home_menu_service;
    private LinearLayout lv_activity_home_menu_share;
    private LinearLayout lv_activity_home_menu_jiaocheng;
    private LinearLayout lv_activity_home_menu_setting;
    private TextView tv_chuche;
    private TextView tv_shouche;
    private RoundImageView riv_activity_home_menu_head;
    private TextView tv_activity_home_menu_name;
    private ImageView iv_pot;
    private ImageView riv_activity_home_head;
    private LinearLayout ll_activity_home;
    private TextView tv_activity_home_location;
    private ImageView iv_activity_home_location;
    private TextView tv_activity_home_menu_order_cancelOrder;
    //地图相关
    private Context context;
    private MapView mMapView;
    private AMap aMap;
    /**
     * Time of the last accepted back press, used for the 800 ms double-press exit. Zero means no
     * earlier press.
     */
    private long firstTime;
    private GeocodeSearch geocoderSearch;
    private Circle mCircle;
    private Marker mLocMarker;
    private ImageView iv_notification;
    private AMapLocation lastLocation;
    /**
     * Time of the last accepted tap on the re-locate button, used for the one-second throttle in
     * onClick. Zero means it has never been tapped.
     */
    private long getLocTime;
    private LinearLayout ll_activity_home_head_sj;
    private LinearLayout ll_activity_home_menu_order_navi;
    private RoundImageView riv_activity_home_head_sj;
    private TextView tv_item_adapter_my_order_startaddress_ck;
    private TextView tv_item_adapter_my_order_endaddress_ck;
    private ImageView iv_activity_order_details_driver_phoen;
    private TextView tv_activity_order_details_driver_notice;
    private LinearLayout ll_activity_home_head_wz;
    private LinearLayout rl_activity_home_fy;
    private LinearLayout ll_activity_home_fy_fyjs;
    private TextView tv_activity_home_jl;
    private TextView tv_activity_home_sj;
    private TextView tv_activity_home_sf;
    private TextView tv_activity_home_navi;
    private TextView riv_activity_home_no_dd;
    private TextView tv_activity_home_menu_version;
    private ImageView tv_activity_home_what;
    /**
     * The current order. It is set from the take-order reply (tag 24) or rebuilt field by field
     * from the order query (tag 44). Pickup, arrival, cancel, fare upload and the
     * passenger-location loop all read its fields.
     */
    private OrderInfoEntity orderInfoEntity;
    private QuHuoEntity quHuoEntity;
    private LinearLayout ll_activity_home_menu_order;
    private TextView tv_activity_home_menu_order_shangc;
    private RelativeLayout ll_activity_home_menu_order_shangc;
    /**
     * True once the IM login after going online succeeds. It becomes false after the IM logout
     * succeeds, and tag 54 sets it false just before going online again. It blocks leaving with
     * the back key, gates heartbeats and decides what the tag 17 reply does.
     */
    private boolean isOutCar;
    private SlidingSeekBar slideSeekBar;
    private EditDialog dialog;
    /**
     * While true, the next fix rebuilds the marker and circle, fetches the heat map and zooms to
     * 18. getNowLocation sets it back to true for a manual re-centre.
     */
    private boolean isFirstLoc = true;
    private KeyguardManager km;
    private TextView tv_activity_home_head_order_update_time_sec;
    //热力图
    private List<LatLng> passengerEntityList = new ArrayList<LatLng>();
    private DrivePath drivePath;
    /**
     * True from taking an order until arrival or cancellation. onLocationChanged needs it before
     * it uploads fare positions or checks the pickup distance. updateLocation sends the real order
     * id only while it is true.
     */
    private boolean isOrder = false;
    private NearordersEntity nearordersEntity;
    private ScreenReceiver screenReceiver;
    /**
     * Order id sent with each location update. It is "0" when no order is active.
     */
    private String orderId;
    /**
     * Run flag of the loop in SendDriverLocToPassenger. It turns true when an order is taken or
     * restored and false on boarding or cancellation.
     */
    private boolean SendLocationStatus = false;
    /**
     * Allows the "passenger is nearby" announcement once per order. judgeDistance clears it, and
     * pay or the cancel reset set it again.
     */
    private boolean drivernotify = true;
    private Intent updateIntent;
    private PowerManager.WakeLock wakeLock;
    /**
     * True between onStop and the next onResume. startNotification starts the status service only
     * while it is true, so the trip notification is shown only when this screen is not visible.
     */
    private boolean notification_status = false;
    //导航
    private RouteSearch mRouteSearch;
    private DrivingRouteOverLay drivingRouteOverlay;
    private DriveRouteResult mDriveRouteResult;
    private final int ROUTE_TYPE_DRIVE = 2;
    private AMapLocationClient mlocationClient;
    private LocationSource.OnLocationChangedListener mListener;
    private SensorEventHelper mSensorHelper;
    private TileOverlay heatOverlay;
    private AMapLocationClientOption mLocationOption;
    /**
     * Set when the driver leaves for the system location settings from the GPS dialog, so that
     * onStart checks GPS again on return.
     */
    private boolean isGoToGPSSetting = false;
    private Dialog gpsDialog = null;
    /**
     * Route start for the navigation buttons. Each fix moves it to the driver's position, and a
     * restored on-board trip sets it to the pickup point.
     */
    private LatLng tempStartLatLng = null;
    /**
     * Route end for the navigation buttons: the pickup point while heading to the passenger, then
     * the destination once they are on board.
     */
    private LatLng tempEndtLatLng = null;
    //EMclient
    EMMessageEntity messageEntity = new EMMessageEntity();

    /**
     * Sets up the screen before initView runs. mMapView.onCreate receives the saved state before
     * getMap is called, as the map SDK's lifecycle expects. Then the car-marker sensor starts, the
     * screen on/off receiver is registered, geocode and route search are created with this as
     * listener, the daemon service is started and the upload loop flag is armed.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        context = this;
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 拿到KeyguardManager
        km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        hideTitle();
        inflateLaout(R.layout.activity_home);
        //初始化地图
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.onCreate(savedInstanceState);
        // aMap is set only once, so setUpMap, which makes this the map's location source, runs a
        // single time.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
        mSensorHelper = new SensorEventHelper(this);
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }
        // Listens for screen on and off. ScreenReceiver brings this activity back to the front
        // when the screen turns off.
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        // Starts GrayService from the daemon library with the application context.
        startgrayservice();
        // Arms the flag before any loop can start. The upload loop itself is started only when the
        // order query (tag 44) returns.
        setThreadlock(true);
    }

    private void startgrayservice() {
        Intent grayIntent = new Intent(getApplicationContext(), GrayService.class);
        startService(grayIntent);
    }

    /**
     * Binds every view and routes all clicks to onClick. It then starts the startup work: GPS
     * check, order-confirm listener, IM message listener, version check (tag 41), open-order query
     * (tag 44), push alias, DialogUtil.judgepop, drawer width, blacklist check and splash image
     * download.
     */
    @Override
    protected void initView() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        rl = (RelativeLayout) findViewById(R.id.rl);
        lv_activity_home_menu_personal = (LinearLayout) findViewById(R.id.lv_activity_home_menu_personal);
        riv_activity_home_menu_head = (RoundImageView) findViewById(R.id.riv_activity_home_menu_head);
        tv_activity_home_menu_name = (TextView) findViewById(R.id.tv_activity_home_menu_name);
        lv_activity_home_menu_order = (LinearLayout) findViewById(R.id.lv_activity_home_menu_order);
        lv_activity_home_menu_wallet = (LinearLayout) findViewById(R.id.lv_activity_home_menu_wallet);
        lv_activity_home_menu_service = (LinearLayout) findViewById(R.id.lv_activity_home_menu_service);
        lv_activity_home_menu_share = (LinearLayout) findViewById(R.id.lv_activity_home_menu_share);
        lv_activity_home_menu_jiaocheng = (LinearLayout) findViewById(R.id.lv_activity_home_menu_jiaocheng);
        lv_activity_home_menu_setting = (LinearLayout) findViewById(R.id.lv_activity_home_menu_setting);
        tv_chuche = (TextView) findViewById(R.id.tv_chuche);
        tv_shouche = (TextView) findViewById(R.id.tv_shouche);
        iv_pot = (ImageView) findViewById(R.id.iv_pot);
        riv_activity_home_head = (ImageView) findViewById(R.id.riv_activity_home_head);
        ll_activity_home = (LinearLayout) findViewById(R.id.ll_activity_home);
        tv_activity_home_location = (TextView) findViewById(R.id.tv_activity_home_location);
        iv_activity_home_location = (ImageView) findViewById(R.id.iv_activity_home_location);
        tv_activity_home_menu_order_cancelOrder = (TextView) findViewById(R.id.tv_activity_home_menu_order_cancelOrder);
        iv_notification = (ImageView) findViewById(R.id.iv_notification);
        tv_activity_home_head_order_update_time_sec = (TextView) findViewById(R.id.tv_activity_home_head_order_update_time_sec);
        ll_activity_home_menu_order = (LinearLayout) findViewById(R.id.ll_activity_home_menu_order);
        tv_activity_home_menu_order_shangc = (TextView) findViewById(R.id.tv_activity_home_menu_order_shangc);
        ll_activity_home_menu_order_shangc = (RelativeLayout) findViewById(R.id.ll_activity_home_menu_order_shangc);
        ll_activity_home_menu_order_navi = (LinearLayout) findViewById(R.id.ll_activity_home_menu_order_navi);
        ll_activity_home_head_sj = (LinearLayout) findViewById(R.id.ll_activity_home_head_sj);
        riv_activity_home_head_sj = (RoundImageView) findViewById(R.id.riv_activity_home_head_sj);
        tv_item_adapter_my_order_startaddress_ck = (TextView) findViewById(R.id.tv_item_adapter_my_order_startaddress_ck);
        tv_item_adapter_my_order_endaddress_ck = (TextView) findViewById(R.id.tv_item_adapter_my_order_endaddress_ck);
        iv_activity_order_details_driver_phoen = (ImageView) findViewById(R.id.iv_activity_order_details_driver_phoen);
        tv_activity_order_details_driver_notice = (TextView) findViewById(R.id.tv_activity_order_details_driver_notice);
        ll_activity_home_head_wz = (LinearLayout) findViewById(R.id.ll_activity_home_head_wz);
        rl_activity_home_fy = (LinearLayout) findViewById(R.id.rl_activity_home_fy);
        ll_activity_home_fy_fyjs = (LinearLayout) findViewById(R.id.ll_activity_home_fy_fyjs);
        tv_activity_home_what = (ImageView) findViewById(R.id.tv_activity_home_what);
        tv_activity_home_jl = (TextView) findViewById(R.id.tv_activity_home_jl);
        tv_activity_home_sj = (TextView) findViewById(R.id.tv_activity_home_sj);
        tv_activity_home_sf = (TextView) findViewById(R.id.tv_activity_home_sf);
        tv_activity_home_navi = (TextView) findViewById(R.id.tv_activity_home_navi);
        riv_activity_home_no_dd = (TextView) findViewById(R.id.riv_activity_home_no_dd);
        tv_activity_home_menu_version = (TextView) findViewById(R.id.tv_activity_home_menu_version);
        slideSeekBar = (SlidingSeekBar) findViewById(R.id.seek_bar);
        // The slide bar reports to this activity both as the unlock owner and as the status
        // listener. A completed slide arrives in onFinishUnlock.
        slideSeekBar.initSlideToRightUnlock(this, tv_activity_home_menu_order_shangc, null, this);
        tv_activity_home_what.setOnClickListener(this);
        iv_activity_home_location.setOnClickListener(this);
        riv_activity_home_menu_head.setOnClickListener(this);
        tv_activity_home_menu_name.setOnClickListener(this);
        lv_activity_home_menu_order.setOnClickListener(this);
        lv_activity_home_menu_wallet.setOnClickListener(this);
        lv_activity_home_menu_service.setOnClickListener(this);
        lv_activity_home_menu_share.setOnClickListener(this);
        lv_activity_home_menu_jiaocheng.setOnClickListener(this);
        lv_activity_home_menu_setting.setOnClickListener(this);
        lv_activity_home_menu_personal.setOnClickListener(this);
        tv_chuche.setOnClickListener(this);
        tv_shouche.setOnClickListener(this);
        riv_activity_home_head.setOnClickListener(this);
        ll_activity_home.setOnClickListener(this);
        //通知
        iv_notification.setOnClickListener(this);
        //导航
        ll_activity_home_menu_order_navi.setOnClickListener(this);
        //乘客电话
        iv_activity_order_details_driver_phoen.setOnClickListener(this);
        //付钱
        tv_activity_home_sf.setOnClickListener(this);
        tv_activity_home_navi.setOnClickListener(this);
        tv_activity_home_menu_order_cancelOrder.setOnClickListener(this);
        initGPS();
        initListener();
        // IM messages from now on reach msgListener, which handles new-order (801) and cancel
        // (809) pushes. onDestroy removes it.
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
        updateAPP();
        cxOrder();
        bindMipush();
        DialogUtil.judgepop(mMapView, this);
        // Sets the side drawer panel to 60% of the screen width, truncated to whole pixels. For
        // example, 1080 px wide gives 648.
        int width = ScreenUtils.getScreenWidth(this);
        ViewGroup.LayoutParams lp = rl.getLayoutParams();
        lp.width = (int) (width * 0.6);
        rl.setLayoutParams(lp);
        // Deferred with post so the blacklist dialog, which is given mMapView, is shown after the
        // map view has been laid out.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                blackFlag();
            }
        });
        downSplashImg();
    }

    /**
     * Sends the tag 74 request on a worker thread. The reply's fileName is passed to
     * SplashImgUtils in onSuccess.
     */
    private void downSplashImg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams(getUrl("/apppicture/getimage"));
                params.addBodyParameter("userType", "2");
                onRequestPost(74, params, new ApppictureEntity());
            }
        }).start();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int gCode) {

    }

    /**
     * Makes this activity the map's location source, so the map calls activate to start fixes. It
     * also hides the built-in location and zoom buttons and turns off rotation. The geocode client
     * is created here and again in init, with the same listener.
     */
    private void setUpMap() {
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        aMap.setLocationSource(this);// 设置定位监听
        // 隐藏默认的定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 是否显示缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 是否可触发定位并显示定位层
        aMap.setMyLocationEnabled(true);
        //是否允许通过手势旋转地图
        aMap.getUiSettings().setRotateGesturesEnabled(false);

    }

    //定位接口
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // mListener only serves as a gate. onLocationChanged drops fixes while it is null, and the
        // fix is drawn with the custom marker and circle instead of being passed to it. The client
        // is created only when none exists, so a second activate does not start a second client.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔
            mLocationOption.setInterval(Long.valueOf("10000"));
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时候调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client, then clears it so the next activate builds a new one.
        // Clearing mListener stops fix handling in the meantime.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Stores only fixes with error code 0 in lastLocation. The trip stage is read from the
     * boarding button's text. "已上车" (on board) uploads the position for the live fare, and
     * "确认乘客上车" (confirm passenger on board) checks the distance to the pickup point. Both happen
     * only while isOrder is true. Every good fix then updates the map.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            //定位成功回调信息，设置相关消息
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                lastLocation = amapLocation;
                if (lastLocation != null && "已上车".equals(Utils.getString(tv_activity_home_menu_order_shangc))) {
                    if (isOrder){
                        upLoadV2(amapLocation.getLatitude(), amapLocation.getLongitude());
                    }
                } else if (lastLocation != null && "确认乘客上车".equals(Utils.getString(tv_activity_home_menu_order_shangc))) {
                    if (isOrder){judgeDistance(amapLocation.getLatitude(), amapLocation.getLongitude());}
                }
                showLocation();
            } else {
                // A failed fix is only logged, and lastLocation keeps the previous good fix.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 驾车路线规划结果回调
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // clearAll empties the whole map, heat map included, and redraws only the driver marker
        // and accuracy circle.
        clearAll();
        // Uses only the first returned path. It is drawn without node icons or traffic colours,
        // and the camera zooms to fit it. An empty path list leaves the cleared map without a
        // toast.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    drivePath = mDriveRouteResult
                            .getPaths().get(0);
                    drivingRouteOverlay = new DrivingRouteOverLay(
                            context, aMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    // Distance and duration are cast to int, dropping any fraction. They are
                    // formatted only for the log line.
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    String des = AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
                    Log.i("aaa", des);
                    // Starts AlarmHandlerActivity only when all three hold: the header still shows
                    // the just-accepted notice, that notice is visible, and the keyguard is
                    // active. The duration is sent as plain text, for example 754 becomes "754",
                    // together with both addresses from orderInfoEntity.
                    if (Utils.getString(tv_activity_order_details_driver_notice).equals("接单成功，请前往对方所在地点")&&tv_activity_order_details_driver_notice.getVisibility()==View.VISIBLE&&km.inKeyguardRestrictedInputMode()){
                        String time = dur+"";
                        Intent intent =new Intent(context,AlarmHandlerActivity.class);
                        intent.putExtra("time",time);
                        intent.putExtra("startaddress",orderInfoEntity.startaddress);
                        intent.putExtra("endaddress",orderInfoEntity.endaddress);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else if (result != null && result.getPaths() == null) {
                    showToast("无结果");
                }

            } else {
                showToast("无结果");
            }
        } else {
            showToast("无结果" + errorCode);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int busCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int walkCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rideCode) {

    }

    /**
     * Public and static so that code outside this instance can stop or re-arm the location upload
     * loop and the heartbeat.
     */
    public static void setThreadlock(boolean threadlock) {
        ActivityHome.threadlock = threadlock;
    }

    //定时上传坐标
    private void startsendLocation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (threadlock) {
                    try {
                        //子线程执行
                        updateLocation();
                        Thread.sleep(10 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 绑定小米推送
     */
    private void bindMipush() {
        // Registers the driver's phone number as the push alias. Without a phone number nothing is
        // registered.
        if (UserEntity.phone != null) {
            MiPushClient.setAlias(this, UserEntity.phone, null);
        }
    }

    /**
     * 检查黑名单标志
     */
    private void blackFlag() {
        // "1" marks a blacklisted driver. The dialog is shown once at startup, and chuche also
        // refuses to go online for the same flag.
        String blackFlag = UserEntity.blackFlag;
        if (blackFlag != null && blackFlag.equals("1")) {
            DialogUtil.showBlackNotification(mMapView, this);
        }
    }

    /**
     * Handles key 1 from KeywithValueUtil. It hides the navigate and cancel buttons and sends the
     * pickup request. When the destination latitude and longitude both parse to -1 there is no
     * destination, so only the pickup is sent. Otherwise it also draws a pickup-to-destination
     * route (flag 1), saves the destination for the navigate buttons, sets isOrder and opens
     * navigation from the driver's position to the destination.
     */
    private void initListener() {
        KeywithValueUtil.setKeywithValueInterface(new PublicInterface() {
            @Override
            public void getkeywithvalue(int key) {
                if (key == 1) {
                    ll_activity_home_menu_order_navi.setVisibility(View.GONE);
                    tv_activity_home_menu_order_cancelOrder.setVisibility(View.GONE);
                    //表示一键直接上车
                    if (-1 == Double.parseDouble(orderInfoEntity.endlat) && -1 == Double.parseDouble(orderInfoEntity.endlon)) {
                        onShangce();
                    } else {
                        LatLng rLatLng = new LatLng(Double.parseDouble(orderInfoEntity.startlat), Double.parseDouble(orderInfoEntity.startlon));
                        LatLng endLatLng = new LatLng(Double.parseDouble(orderInfoEntity.endlat), Double.parseDouble(orderInfoEntity.endlon));
                        setfromandtoMarker(rLatLng, endLatLng, 1);
                        tempEndtLatLng = endLatLng;
                        onShangce();
                        isOrder = true;
                        startToNavi(tempStartLatLng, endLatLng);
                    }
                }
            }

            @Override
            public void dovalue(String key, String value) {
            }
        });
    }

    /**
     * Checks only the GPS provider; network location does not count. When GPS is off, a
     * non-cancelable dialog with only a settings button opens. The dialog is kept so onDestroy can
     * dismiss it.
     */
    private void initGPS() {
        LocationManager locationManager = ((LocationManager) this.getSystemService(Context.LOCATION_SERVICE));
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsDialog = showDialog("检测到未打开GPS", "使用示例出行司机端必须打开GPS", null, "去系统设置开启", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    isGoToGPSSetting = true;
                }
            });
        } else {
            isGoToGPSSetting = false;
        }
    }

    /**
     * Disables the re-locate button and spins its icon; showLocation enables it again on the next
     * fix. Restarting the client with isFirstLoc true makes that fix rebuild the marker and
     * circle, fetch the heat map again and zoom to 18. It needs the client that activate creates.
     */
    private void getNowLocation() {
        iv_activity_home_location.setClickable(false);
        AnimationUtil.rotate(iv_activity_home_location);
        mlocationClient.stopLocation();
        isFirstLoc = true;
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Finds the tapped view by identity comparison with each stored view; the first match wins.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == riv_activity_home_menu_head || view == tv_activity_home_menu_name || view == lv_activity_home_menu_personal) {
            ActivityPersonalData.launchActivity(this);
        } else if (view == lv_activity_home_menu_order) {
            ActivityMyOrder.launchActivity(this);
        } else if (view == lv_activity_home_menu_wallet) {
            ActivityWallet.launchActivity(this);
        } else if (view == lv_activity_home_menu_service) {
            ActivityService.launchActivity(this);
        } else if (view == lv_activity_home_menu_share) {
            ActivityShare.launchActivity(this);
        } else if (view == lv_activity_home_menu_jiaocheng) {
            ActivityWeb.launchActivity(this, "接单教程", "http://driver-help.example/help/?id=2#article");
        } else if (view == lv_activity_home_menu_setting) {
            ActivitySetting.launchActivity(this);
        } else if (view == tv_chuche) {
            AnimationUtil.bigtosmalltobig(tv_chuche);
            chuche();
        } else if (view == tv_shouche) {
            shouche();
        } else if (view == riv_activity_home_head) {
            drawer.openDrawer(rl);
        } else if (view == iv_activity_home_location) {
            // Refuses a tap within 1000 ms of the last accepted one. For example, if a tap is
            // accepted at t=5000 ms, a tap at 5800 (800 ms later) only shows a toast, while a tap
            // at 6100 is accepted and becomes the new reference. The route overlay is removed
            // before re-centring.
            long cuTime = System.currentTimeMillis();
            if (0 != getLocTime && 1000 >= cuTime - getLocTime) {
                showToast("请不要频繁定位");
            } else {
                getNowLocation();
                qxroute();
                getLocTime = cuTime;
            }

        } else if (view == iv_notification) {
            ActivityNotification.launchActivity(this);
        } else if (view == iv_activity_order_details_driver_phoen) {
            if (orderInfoEntity != null) {
                if (Utils.isEmpty(orderInfoEntity.userphone)) {
                    showToast("乘客未留电话");
                } else {
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it
                    // does not place the call.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + orderInfoEntity.userphone));
                    startActivity(intent);
                }
            }
        } else if (view == tv_activity_home_sf) {
            // The "返回" (back) button only closes the dialog. "确定送达" (confirm delivered) sends the
            // arrival request through pay.
            showDialog("你确定将乘客送达？", "乘客是否已经到达目的地？如果是请点击确定按钮，结束计费！", "返回", "确定送达", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pay();
                }
            });
        } else if (view == ll_activity_home_menu_order_navi) {
            if (tempStartLatLng != null && tempEndtLatLng != null) {
                startToNavi(tempStartLatLng, tempEndtLatLng);
            }
        } else if (view == tv_activity_home_navi) {
            AnimationUtil.bigtosmalltobig(tv_activity_home_navi);
            if (tempStartLatLng != null && tempEndtLatLng != null) {
                startToNavi(tempStartLatLng, tempEndtLatLng);
            }
        } else if (view == tv_activity_home_what) {
            ActivityWeb.launchActivity(this, "计费规则", "http://driver-help.example/help/?id=5#article");
        } else if (view == tv_activity_home_menu_order_cancelOrder) {
            AnimationUtil.bigtosmalltobig(tv_activity_home_menu_order_cancelOrder);
            // In showDialog the first listener belongs to the negative button. Here that button is
            // labelled "确定" (confirm) and sends the driver-cancel request (tag 51), while the
            // positive "取消" (cancel) only hides the cancel button.
            showDialog("真的要取消该订单吗？", "多次取消订单系统将会停止派单给您", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoadingDialog.StartWaitingDialog(ActivityHome.this);
                    RequestParams requestParams = new RequestParams(getUrl("/order_vc/drivercancelorder"));
                    requestParams.addBodyParameter("driverid", UserEntity.id);
                    requestParams.addBodyParameter("orderid", orderInfoEntity.orderid);
                    requestParams.addBodyParameter("userType", "2");
                    onRequestPost(51, requestParams, new MsgEntity());
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv_activity_home_menu_order_cancelOrder.setVisibility(View.GONE);
                }
            });
        }
    }

    //收车
    private void shouche() {
        // Going offline needs a known position; without one the tap does nothing. It uses the same
        // endpoint and tag 17 as going online, with status "1", and onSuccess tells the two apart
        // by isOutCar.
        if (lastLocation != null) {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams requestParams = new RequestParams(getUrl("/main_vc/driver_outcar"));
            requestParams.addBodyParameter("driverid", UserEntity.id);
            requestParams.addBodyParameter("status", "1");
            requestParams.addBodyParameter("longitude", lastLocation.getLongitude() + "");
            requestParams.addBodyParameter("latitude", lastLocation.getLatitude() + "");
            requestParams.addBodyParameter("encrypt", "1");
            onRequestPost(17, requestParams, new DriverListEntity());
        }
    }

    //出车动作
    private void chuche() {
        // Going online sends status "2" with the position when one is known. The reply (tag 17)
        // logs into IM, and only a successful login sets isOutCar.
        if (UserEntity.blackFlag.equals("1")) {
            showToast("您处于黑名单状态，该状态下无法接单，无法出车");
        } else {
            LoadingDialog.StartWaitingDialog(this);
            if (lastLocation != null) {
                Logger.i(UserEntity.id + "__" + lastLocation.getLongitude() + "_" + lastLocation.getLatitude());
            }
            RequestParams requestParams = new RequestParams(getUrl("/main_vc/driver_outcar"));
            requestParams.addBodyParameter("driverid", UserEntity.id);
            requestParams.addBodyParameter("status", "2");
            requestParams.addBodyParameter("encrypt", "1");
            if (lastLocation != null) {
                requestParams.addBodyParameter("longitude", lastLocation.getLongitude() + "");
                requestParams.addBodyParameter("latitude", lastLocation.getLatitude() + "");
            }
            onRequestPost(17, requestParams, new DriverListEntity());
        }
    }

    //导航
    private void startToNavi(LatLng sLatLng, LatLng eLatLng) {
        // Passes both points to IflyVoiceActivity as four double extras.
        Intent intent = new Intent(this, IflyVoiceActivity.class);
        intent.putExtra("startlat", sLatLng.latitude);
        intent.putExtra("startlng", sLatLng.longitude);
        intent.putExtra("endlat", eLatLng.latitude);
        intent.putExtra("endlng", eLatLng.longitude);
        startActivity(intent);
    }

    /**
     * Always consumes the back key. While online it refuses to leave. It closes an open drawer
     * first. Otherwise two presses within 800 ms finish the activity: presses at t=10000 and
     * t=10700 (700 ms apart) exit, while a second press at t=10900 only starts a new window.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOutCar) {
                showToast("收车后才能退出");
            } else if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                long cuTime = System.currentTimeMillis();
                if (0 != firstTime && 800 >= cuTime - firstTime) {
                    finish();
                } else {
                    firstTime = cuTime;
                    showToast("再按一次退出");
                }
            }
            consumed = true;
        } else {
            consumed = super.onKeyUp(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the IM listener, logs out, and stops the location loops and the sensor before
        // the map is destroyed.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        // Logs out of IM synchronously, separate from the callback logout used when going offline.
        EMClient.getInstance().logout(true);
        setThreadlock(false);
        mSensorHelper.unRegisterSensorListener();
        mMapView.onDestroy();
        mMapView = null;
        if (gpsDialog != null) {
            gpsDialog.dismiss();
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        // Releases the wake lock taken in onStart. It is held from onStart until here, so it stays
        // held while the screen is in the background.
        releaseWakeLock();
    }

    @Override
    protected void onResume() {
        // The map resumes on every resume. Everything else waits for a logged-in user id: it
        // refreshes the drawer header, shows the dot when pushFlag is "1", sends a heartbeat if
        // online, and clears notification_status so no trip notification is posted while the
        // screen is visible.
        super.onResume();
        mMapView.onResume();
        if (!Utils.isEmpty(UserEntity.id)) {
            x.image().bind(riv_activity_home_menu_head, UserEntity.userImage, Utils.getSImageOptions(this, R.drawable.people));
            tv_activity_home_menu_name.setText(UserEntity.phone);
            if (UserEntity.pushFlag.equals("1")) {
                iv_pot.setVisibility(View.VISIBLE);
            } else {
                iv_pot.setVisibility(View.GONE);
            }
            if (isOutCar) {
                sendHeartbeat();
            }
            MobclickAgent.onResume(this);
            notification_status = false;
            UpdateService.cancelNotification();
        }
    }

    @Override
    protected void onStop() {
        // From here until the next onResume, startNotification posts status updates through
        // UpdateService.
        notification_status = true;
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Opens the home screen from another activity.
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityHome.class);
        context.startActivity(intent);
    }

    // closeOthers: 注册流程结束后关闭之前的页面
    public static void launchActivity(BaseActivity context, boolean closeOthers) {
        if (closeOthers) {
            // CloseMe.close runs before the launch, so earlier screens are closed first.
            CloseMe.close();
        }
        launchActivity(context);
    }

    /**
     * Runs on the UI thread because it changes map objects. The camera follows the driver only
     * while the idle order panel or the go-online button is visible, so during a trip the zoom set
     * by the route stays in place. The address label shows the POI name, but only when the fix has
     * a non-empty address.
     */
    private void showLocation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tempStartLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                if (isFirstLoc) {
                    getHeatMap();
                    addCircle(tempStartLatLng, lastLocation.getAccuracy());
                    addMarker(tempStartLatLng);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(tempStartLatLng, 18));
                    isFirstLoc = false;
                } else {
                    mCircle.setCenter(tempStartLatLng);
                    mCircle.setRadius(lastLocation.getAccuracy());
                    mLocMarker.setPosition(tempStartLatLng);
                }
                if (ll_activity_home_menu_order.getVisibility() == View.VISIBLE || tv_chuche.getVisibility() == View.VISIBLE) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(tempStartLatLng));
                }
                iv_activity_home_location.setClickable(true);
                if (!Utils.isEmpty(lastLocation.getAddress())) {
                    tv_activity_home_location.setText("当前位置:" + lastLocation.getPoiName());
                }
            }
        });
    }

    /**
     * Replaces any earlier circle. The radius is the fix accuracy in metres, so a 30 m accuracy
     * draws a 30 m circle around the driver.
     */
    private void addCircle(LatLng latlng, double radius) {
        if (mCircle != null) {
            mCircle.remove();
        }
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(FILL_COLOR);
        options.strokeColor(STROKE_COLOR);
        options.center(latlng);
        options.radius(radius);
        mCircle = aMap.addCircle(options);
    }

    /**
     * Replaces any earlier marker with the car icon, anchored at its centre, and hands it to the
     * sensor helper as its current marker.
     */
    private void addMarker(LatLng latlng) {
        if (mLocMarker != null) {
            mLocMarker.remove();
        }
        BitmapDescriptor des = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_car);
        MarkerOptions options = new MarkerOptions();
        options.icon(des);
        options.anchor(0.5f, 0.5f);
        options.position(latlng);
        mLocMarker = aMap.addMarker(options);
        mSensorHelper.setCurrentMarker(mLocMarker);
    }

    /**
     * Main-thread handler for work that comes from worker or SDK threads. Code 1 rebuilds the heat
     * map, 801 handles a new order push, and 809 resets the screen after a cancellation.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    // Built from the whole passengerEntityList with the custom gradient.
                    HeatmapTileProvider.Builder builder = new HeatmapTileProvider.Builder();
                    builder.data(passengerEntityList).gradient(ALT_HEATMAP_GRADIENT);
                    HeatmapTileProvider heatmapTileProvider = builder.build();
                    TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
                    tileOverlayOptions.tileProvider(heatmapTileProvider);
                    // the new heat map replaces the one drawn before
                    if (heatOverlay != null) {
                        heatOverlay.remove();
                    }
                    heatOverlay = aMap.addTileOverlay(tileOverlayOptions);
                    break;
                case 801:
                    // An offline driver is logged into IM first. The login finishes
                    // asynchronously, so takeOrder runs without waiting for it.
                    if (!isOutCar) {
                        loginEMClient();
                    }
                    takeOrder();
                    break;
                case 809:
                    // Returns to the waiting layout: location header shown, trip header, fare
                    // panel, slide bar, navigate and cancel hidden, idle order panel shown. It
                    // then removes the route and resets distance.
                    isOrder = false;
                    ll_activity_home_head_wz.setVisibility(View.VISIBLE);
                    ll_activity_home_head_sj.setVisibility(View.GONE);
                    rl_activity_home_fy.setVisibility(View.GONE);
                    ll_activity_home_menu_order.setVisibility(View.VISIBLE);
                    ll_activity_home_menu_order_shangc.setVisibility(View.GONE);
                    ll_activity_home_menu_order_navi.setVisibility(View.GONE);
                    tv_activity_home_menu_order_cancelOrder.setVisibility(View.GONE);
                    distance = 0;
                    qxroute();
                    // Needs a location in lastLocation.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 18));
                    // Ends the location-to-passenger loop and re-arms the near-pickup prompt.
                    SendLocationStatus = false;
                    drivernotify = true;
                    break;
                default:
                    break;
            }
        }
    };

    private void getHeatMap() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                RequestParams requestParams = new RequestParams(getUrl("/order_vc/thermodynamicChart"));
                requestParams.addBodyParameter("lat", lastLocation.getLatitude() + "");
                requestParams.addBodyParameter("lon", lastLocation.getLongitude() + "");
                onRequestPost(59, requestParams, new PassengerListEntity());
            }
        }.start();

    }//检查出车状态

    /**
     * Sends tag 54. A reply with flag "2" goes online again through chuche; any other flag leaves
     * the go-online button showing.
     */
    private void cxCarStatus() {
        RequestParams requestParams = new RequestParams(getUrl("/login_vc/getDriverStatus"));
        requestParams.addBodyParameter("driverid", UserEntity.id);
        onRequestPost(54, requestParams, new DriverStatusEntity());
    }

    /**
     * 上传当前位置，获取实时计费
     */
    private void upLoadV2(double latitude, double longtitude) {
        // Sends the position for the live fare (tag 53). A successful reply updates the fare,
        // distance and time labels and the notification.
        RequestParams requestParams = new RequestParams(getUrl("/order_vc/driver_uploadRealMoney"));
        requestParams.addBodyParameter("orderid", orderInfoEntity.orderid);
        requestParams.addBodyParameter("lat", latitude + "");
        requestParams.addBodyParameter("lon", longtitude + "");
        requestParams.addBodyParameter("encrypt", "1");
        onRequestPost(53, requestParams, new UploadRealMoneyEntity());
    }

    /**
     * 上车点
     */
    private void judgeDistance(double latitude, double longitude) {
        // Both pickup coordinates must be non-empty; otherwise nothing is checked. The distance is
        // a straight line in metres, not along roads.
        LatLng myLatLng = new LatLng(latitude, longitude);
        if (!TextUtils.isEmpty(orderInfoEntity.startlat) && !TextUtils.isEmpty(orderInfoEntity.startlon)) {
            LatLng rLatLng = new LatLng(Double.parseDouble(orderInfoEntity.startlat), Double.parseDouble(orderInfoEntity.startlon));
            float distance = AMapUtils.calculateLineDistance(rLatLng, myLatLng);
            // Between 50 and 100 m, exclusive, the distance is spoken on every location. Under 50
            // m the arrival prompt plays once, and drivernotify is re-armed in pay or a cancel for
            // the next order. Exactly 50 m speaks nothing. distance is a float, so it is spoken
            // with its decimals.
            if (distance < 100 && distance > 50) {
                SpeechUtils.getSpeechUtils(this).speak("距离" + distance + "米到达上车点，乘客上车后请滑动上车按钮开始计费");
            } else if (distance < 50 && drivernotify == true) {
                SpeechUtils.getSpeechUtils(this).speak("乘客就在附近，乘客就在附近，乘客就在附近");
                drivernotify = false;
                tv_activity_order_details_driver_notice.setText("乘客上车后请滑动上车按钮");
            }
        }
    }

    /**
     * 判断App是否在后台
     */
    public static boolean isBackground(Context context) {
        // Finds this app's process by package name. It is in the background when its importance is
        // anything other than foreground. If the process is not listed, the result is false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Runs on the upload loop's thread every 10 s and does nothing until a first fix exists. It
     * sends position, the sensor helper's last heading value, the order id ("0" when not on an
     * order) and bizStatus. The tag 16 reply is ignored in onSuccess.
     */
    private void updateLocation() {
        if (lastLocation != null) {
            if (isOrder && orderInfoEntity.orderid != null) {
                orderId = orderInfoEntity.orderid;
            } else {
                orderId = "0";
            }
            RequestParams requestParams = new RequestParams(getUrl("/login_vc/updatelocation_driver"));
            requestParams.addBodyParameter("lat", lastLocation.getLatitude() + "");
            requestParams.addBodyParameter("lon", lastLocation.getLongitude() + "");
            requestParams.addBodyParameter("angle", SensorEventHelper.getLastX() + "");
            requestParams.addBodyParameter("driverid", UserEntity.id);
            requestParams.addBodyParameter("orderId", orderId);
            requestParams.addBodyParameter("encrypt", "1");
            requestParams.addBodyParameter("bizStatus", bizStatus);
            onRequestPost(16, requestParams, new DriverListEntity());
        }
    }

    /**
     * 上车
     */
    private void onShangce() {
        // Sends the pickup request (tag 37) with the driver's position as the departure point.
        // With no fix yet, nothing is sent and no waiting dialog is shown.
        if (lastLocation != null) {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams requestParams = new RequestParams(getUrl("/order_vc/pickup"));
            requestParams.addBodyParameter("orderid", orderInfoEntity.orderid);
            requestParams.addBodyParameter("orderType", orderInfoEntity.orderType);
            requestParams.addBodyParameter("depLon", lastLocation.getLongitude() + "");
            requestParams.addBodyParameter("depLat", lastLocation.getLatitude() + "");
            requestParams.addBodyParameter("encrypt", "1");
            onRequestPost(37, requestParams, new QuHuoEntity());
        }
    }

    /**
     * 送达
     */
    private void pay() {
        // Sends the arrival request (tag 39) with the current distance. The destination name is
        // the fix's district, added only when a fix exists. The nearby prompt is re-armed at send
        // time, before the reply arrives.
        LoadingDialog.StartWaitingDialog(this);
        RequestParams requestParams = new RequestParams(getUrl("/order_vc/arrivedestion"));
        requestParams.addBodyParameter("orderid", orderInfoEntity.orderid);
        requestParams.addBodyParameter("distance", distance + "");
        if (lastLocation != null) {
            requestParams.addBodyParameter("destionName", lastLocation.getDistrict());
            requestParams.addBodyParameter("destLat", lastLocation.getLatitude() + "");
            requestParams.addBodyParameter("destLon", lastLocation.getLongitude() + "");
        }
        requestParams.addBodyParameter("encrypt", "1");
        onRequestPost(39, requestParams, new QuHuoEntity());
        drivernotify = true;
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // A failed order query (44) still starts the upload loop and shows the go-online button. A
        // failed status check (54) only shows the button. A failed heartbeat (52) schedules the
        // next one at the current interval, unless one is already waiting.
        switch (tag) {
            case 44:
                startsendLocation();
                tv_chuche.setVisibility(View.VISIBLE);
                break;
            case 54:
                tv_chuche.setVisibility(View.VISIBLE);
                break;
            case 52:
                if (!isWait) {
                    Logger.i("断网了发送心跳");
                    startSendHeartBeat(intervalTime);
                }
                break;

        }
    }

    /**
     * Parses each text message body as JSON. Non-text bodies are skipped, and JSON errors are only
     * printed. Message "801" is a new order and "809" is a cancellation. Both send the UI work to
     * handler, so none of it runs on the SDK's callback thread.
     */
    EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //收到消息
            for (EMMessage mm : messages) {
                EMMessageBody messageBody = mm.getBody();
                if (messageBody instanceof EMTextMessageBody) {
                    EMTextMessageBody textMessageBody = (EMTextMessageBody) messageBody;
                    try {
                        JSONObject jsonObject = new JSONObject(textMessageBody.getMessage());
                        messageEntity.initWithJson(jsonObject);
                        switch (messageEntity.message_no) {
                            case "801"://接单
                                messageEntity.init801Json(jsonObject);
                                // Brings this screen to the front through the application context
                                // with NEW_TASK when the app is in the background.
                                if (isBackground(ActivityHome.this)) {
                                    Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(intent);
                                }
                                //设置震动
                                Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                                // Pattern: start at once, then three 1500 ms buzzes with 500 ms
                                // gaps, 5500 ms in total. Repeat index -1 plays it once.
                                long[] pattern = {0, 1500, 500, 1500, 500, 1500}; // OFF/ON/OFF/ON...
                                vibrator.vibrate(pattern, -1);
                                // Only the fields takeOrder and the trip header need are copied
                                // into a fresh order entity. Its id is the temporary order id that
                                // takeOrder sends back.
                                nearordersEntity = new NearordersEntity();
                                nearordersEntity.ordercarEntity = new NearorderEntity();
                                nearordersEntity.ordercarEntity.endaddress = messageEntity.endaddress;
                                nearordersEntity.ordercarEntity.startaddress = messageEntity.startaddress;
                                nearordersEntity.ordercarEntity.id = messageEntity.orderTempid;
                                nearordersEntity.ordercarEntity.userimage = messageEntity.userimage;
                                handler.sendEmptyMessage(801);
                                break;
                            case "809":
                                // Set before the reset, so the next location update already
                                // reports "3".
                                bizStatus = "3";
                                SpeechUtils.getSpeechUtils(ActivityHome.this).speak("对方已取消订单");
                                handler.sendEmptyMessage(809);
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {

        }
    };

    /**
     * Trip stage sent with every location update: "2" after taking an order, "1" after pickup, "3"
     * after arrival or a passenger cancellation, "4" when offline or idle. It starts at "4".
     */
    private String bizStatus = "4";

    /**
     * Routes each reply by the tag its request was sent with. Tag 16 (location upload) and tag 50
     * (location to passenger) fall through without any action.
     */
    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // One tag serves both online and offline, so isOutCar at reply time chooses the path. If
        // it is true the driver asked to go offline and IM logs out; otherwise IM logs in, and
        // that login makes the driver online.
        if (17 == tag) {
            distance = 0;
            if (isOutCar) {
                showToast("收车准备..");
                logoutEMClient();
            } else {
                showToast("出车准备..");
                loginEMClient();
            }
        } else if (24 == tag) {
            // Order taken. Setting the button to "确认乘客上车" (confirm passenger on board) switches
            // onLocationChanged to pickup-distance checks. The header is filled through
            // orderHandler code 1, the cancel countdown starts, a route from the driver to the
            // pickup is searched with flag -1, and the 15-second passenger-location loop starts.
            bizStatus = "2";
            SpeechUtils.getSpeechUtils(this).speak("系统给您派单啦  系统给您派单啦  系统给您派单啦");
            isOrder = true;
            distance = 0;
            orderInfoEntity = (OrderInfoEntity) baseEntity;
            SpeechUtils.getSpeechUtils(ActivityHome.this).speak("接单成功，请前往对方所在地点，乘客上车后请滑动上车按钮");
            tv_activity_home_menu_order_shangc.setText("确认乘客上车");
            orderHandler.sendEmptyMessage(1);
            showToast("规定时间内点击红色按钮可取消订单哦");
            tv_activity_home_menu_order_cancelOrder.setVisibility(View.VISIBLE);
            orderCountDown();
            LatLng rLatLng = new LatLng(Double.parseDouble(orderInfoEntity.startlat), Double.parseDouble(orderInfoEntity.startlon));
            setfromandtoMarker(tempStartLatLng, rLatLng, -1);
            tempEndtLatLng = rLatLng;
            SendLocationStatus = true;
            SendDriverLocToPassenger();
        } else if (37 == tag) {
            // Pickup accepted. Every order type hides the slide bar and shows the fare panel. For
            // orderType "1" only, the button becomes "已上车" (on board), so later fixes upload fare
            // positions; the counters show zero and the passenger-location loop stops.
            bizStatus="1";
            quHuoEntity = (QuHuoEntity) baseEntity;
            ll_activity_home_fy_fyjs.setVisibility(View.VISIBLE);
            rl_activity_home_fy.setVisibility(View.VISIBLE);
            ll_activity_home_menu_order_shangc.setVisibility(View.GONE);
            if ("1".equals(orderInfoEntity.orderType)) {
                distance = 0;
                tv_activity_home_menu_order_shangc.setText("已上车");
                SpeechUtils.getSpeechUtils(ActivityHome.this).speak("乘客已上车，请前往乘客目的地");
                tv_activity_order_details_driver_notice.setText("乘客已上车，请前往乘客目的地");
                tv_activity_home_sf.setText("收取费用：0元");
                tv_activity_home_jl.setText("0.00公里");
                tv_activity_home_sj.setText("0分钟");
                SendLocationStatus = false;
                startNotification("正在前往乘客目的地：",orderInfoEntity.endaddress,"已进行","0","分钟，实时计费为","0","元");
            }
        } else if (39 == tag) {
            // Arrival accepted. orderType "1" returns to the waiting layout and clears the map.
            // orderType "2" only hides the fare detail. Both remove the route and re-centre.
            bizStatus = "3";
            isOrder = false;
            if ("1".equals(orderInfoEntity.orderType)) {
                SpeechUtils.getSpeechUtils(ActivityHome.this).speak("已通知乘客付费");
                ll_activity_home_head_wz.setVisibility(View.VISIBLE);
                ll_activity_home_head_sj.setVisibility(View.GONE);
                rl_activity_home_fy.setVisibility(View.GONE);
                ll_activity_home_menu_order.setVisibility(View.VISIBLE);
                clearAll();
            } else if ("2".equals(orderInfoEntity.orderType)) {
                SpeechUtils.getSpeechUtils(ActivityHome.this).speak("已通知用户付费");
                ll_activity_home_fy_fyjs.setVisibility(View.GONE);
            }
            qxroute();
            // Needs a location in lastLocation; recenters on the driver at zoom 18.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 18));
        } else if (41 == tag) {
            // Compares the installed version with the server's and opens the update screen when
            // the server's is newer.
            contrast((AppVersionEntity) baseEntity);
        } else if (44 == tag) {
            //订单查询返回
            distance = 0;
            CXOrderEntity cxOrderEntity = (CXOrderEntity) baseEntity;
            // Restores an open trip after a restart when requset_status is "1". Flag "1" resumes
            // heading to the pickup, "2" resumes an on-board trip, and "3" or no open order falls
            // back to the driver status check. In every success case the upload loop starts
            // afterwards.
            if ("1".equals(cxOrderEntity.requset_status)) {
                orderInfoEntity = new OrderInfoEntity();
                orderInfoEntity.orderType = cxOrderEntity.orderType;
                orderInfoEntity.orderid = cxOrderEntity.orderid;
                orderInfoEntity.startlat = cxOrderEntity.startlat;
                orderInfoEntity.startlon = cxOrderEntity.startlon;
                orderInfoEntity.endlat = cxOrderEntity.endlat;
                orderInfoEntity.endlon = cxOrderEntity.endlon;
                orderInfoEntity.startaddress = cxOrderEntity.startaddress;
                orderInfoEntity.endaddress = cxOrderEntity.endaddress;
                orderInfoEntity.passengerId = cxOrderEntity.passengerId;
                orderInfoEntity.recusername = cxOrderEntity.receiveName;
                orderInfoEntity.recuserphone = cxOrderEntity.receivePhone;
                orderInfoEntity.distance = cxOrderEntity.distance;
                orderInfoEntity.time_min = cxOrderEntity.timemin;
                orderInfoEntity.userimage = cxOrderEntity.passengerHeadurl;
                orderInfoEntity.userphone = cxOrderEntity.passengerphone;
                orderInfoEntity.IM_username = cxOrderEntity.IM_username;
                switch (cxOrderEntity.flag) {
                    case "1":
                        bizStatus = "2";
                        tv_chuche.setVisibility(View.GONE);
                        isOrder = true;
                        SpeechUtils.getSpeechUtils(ActivityHome.this).speak("接单成功，请前往对方所在地点");
                        tv_activity_home_menu_order_shangc.setText("确认乘客上车");
                        orderHandler.sendEmptyMessage(1);
                        LatLng sLatLng;
                        // Before the first fix the route starts from the lat/lon in the query
                        // reply instead of the driver's live position.
                        if (lastLocation == null) {
                            sLatLng = new LatLng(Double.parseDouble(cxOrderEntity.lat), Double.parseDouble(cxOrderEntity.lon));
                        } else {
                            sLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                        }
                        LatLng eLatLng = new LatLng(Double.parseDouble(orderInfoEntity.startlat), Double.parseDouble(orderInfoEntity.startlon));
                        setfromandtoMarker(sLatLng, eLatLng, -1);
                        tempEndtLatLng = eLatLng;
                        SendLocationStatus = true;
                        SendDriverLocToPassenger();
                        // Going online again re-sends status "2". Its tag 17 reply then logs into
                        // IM, because isOutCar is still false.
                        chuche();
                        break;
                    case "2":
                        bizStatus="1";
                        tv_chuche.setVisibility(View.GONE);
                        isOrder = true;
                        quHuoEntity = new QuHuoEntity();
                        quHuoEntity.distance = cxOrderEntity.distance;
                        quHuoEntity.distanceprice = cxOrderEntity.orderdistance;
                        quHuoEntity.timemin = cxOrderEntity.timemin;
                        quHuoEntity.timeprice = cxOrderEntity.ordertime;
                        quHuoEntity.money = cxOrderEntity.ordersum;
                        quHuoEntity.lastmony = cxOrderEntity.ordersum;
                        ll_activity_home_fy_fyjs.setVisibility(View.VISIBLE);
                        rl_activity_home_fy.setVisibility(View.VISIBLE);
                        ll_activity_home_menu_order_shangc.setVisibility(View.GONE);
                        if ("1".equals(orderInfoEntity.orderType)) {
                            // Truncates the server's distance to a whole number. For example,
                            // "12.8" becomes 12, which pay later sends as "12".
                            distance = (int) Double.parseDouble(quHuoEntity.distance);
                            tv_activity_home_menu_order_shangc.setText("已上车");
                            SpeechUtils.getSpeechUtils(ActivityHome.this).speak("乘客已上车，请前往乘客目的地");
                            orderHandler.sendEmptyMessage(2);
                            tv_activity_home_sf.setText("收取费用：" + quHuoEntity.money + "元");
                            tv_activity_home_jl.setText(quHuoEntity.distance + "公里");
                            tv_activity_home_sj.setText(quHuoEntity.timemin + "分钟");
                            SendLocationStatus = false;
                            startNotification("正在前往乘客目的地：",orderInfoEntity.endaddress,"已进行",quHuoEntity.timemin,"分钟，实时计费为",quHuoEntity.money,"元");
                            LatLng rLatLng1 = new LatLng(Double.parseDouble(orderInfoEntity.startlat), Double.parseDouble(orderInfoEntity.startlon));
                            LatLng endLatLng = new LatLng(Double.parseDouble(orderInfoEntity.endlat), Double.parseDouble(orderInfoEntity.endlon));
                            // Draws the pickup-to-destination route with flag 1 and points both
                            // navigate buttons at it.
                            setfromandtoMarker(rLatLng1, endLatLng, 1);
                            tempStartLatLng = rLatLng1;
                            tempEndtLatLng = endLatLng;
                        }
                        chuche();
                        break;
                    case "3":
                        bizStatus="4";
                        isOrder = false;
                        Logger.i("判断是否出车");
                        cxCarStatus();
                        break;
                }
            } else {
                Logger.i("判断是否出车");
                cxCarStatus();//检查出车状态
            }
            startsendLocation();
        } else if (16 != tag) {
            // A successful driver cancel reuses the 809 reset, which also stops the
            // passenger-location loop and re-arms the nearby prompt.
            if (tag == 51) {
                MsgEntity msg = (MsgEntity) baseEntity;
                showToast(msg.message);
                SpeechUtils.getSpeechUtils(this).speak("您已取消订单");
                tv_activity_home_menu_order_cancelOrder.setVisibility(View.GONE);
                handler.sendEmptyMessage(809);
            } else if (tag == 52) {
                // Online time is heartbeat count × interval ms ÷ 1000 seconds, shown in minutes
                // below an hour. With the default 60000 ms interval, count 30 gives 1800 s, shown
                // as 30 minutes, and count 95 gives 5700 s = 95 min, shown as 1 hour 35 minutes. A
                // non-empty intervalTime from the server replaces the interval used by the next
                // heartbeat.
                OnlineEntity onlineEntity = (OnlineEntity) baseEntity;
                int count = 0;
                if (!TextUtils.isEmpty(onlineEntity.count)) {
                    count = Integer.parseInt(onlineEntity.count);
                }
                if (!TextUtils.isEmpty(onlineEntity.intervalTime)) {
                    intervalTime = Integer.parseInt(onlineEntity.intervalTime);
                }
                if (count > 0) {
                    int second = intervalTime * count / 1000;
                    int minute = second / 60;
                    if (minute < 60) {
                        riv_activity_home_no_dd.setText("您今天已在线 " + minute + " 分钟");
                        // The online-time notification is posted only while the trip header is
                        // hidden, so it does not overwrite trip notifications.
                        if (ll_activity_home_head_sj.getVisibility() == View.GONE){
                            startNotification("您当前处于出车状态","","今天已在线 ",""+minute," 分钟 ","","");
                        }
                    } else {
                        int hour = minute / 60;
                        minute = minute % 60;
                        riv_activity_home_no_dd.setText("您今天已在线 " + hour + " 小时 " + minute + " 分钟");
                        if (ll_activity_home_head_sj.getVisibility() == View.GONE){
                            startNotification("您当前处于出车状态","","今天已在线 ",""+hour," 小时 ",""+minute," 分钟");
                        }
                    }
                }
                // Keeps the heartbeat chain going: each reply schedules the next send, unless a
                // scheduled one is already sleeping.
                if (!isWait) {
                    startSendHeartBeat(intervalTime);
                }
            } else if (54 == tag) {
                String status = ((DriverStatusEntity) baseEntity).flag;
                tv_chuche.setVisibility(View.VISIBLE);
                // Status "2" means the server still has the driver online. isOutCar is cleared
                // first so the tag 17 reply from chuche takes the login path.
                if (status.equals("2")) {
                    isOutCar = false;
                    chuche();
                } else {
                    bizStatus = "4";
                    tv_chuche.setVisibility(View.VISIBLE);
                }
            } else if (53 == tag) {
                UploadRealMoneyEntity uploadrealmoneyentity = (UploadRealMoneyEntity) baseEntity;
                // Labels are updated only when the message is exactly "success"; any other reply
                // leaves the last values.
                if (uploadrealmoneyentity.message.equals("success")) {
                    tv_activity_home_sf.setText("收取费用：" + uploadrealmoneyentity.ordersum + "元");
                    tv_activity_home_jl.setText(uploadrealmoneyentity.distance + "公里");
                    tv_activity_home_sj.setText(uploadrealmoneyentity.timemin + "分钟");
                    startNotification("正在前往乘客目的地：",orderInfoEntity.endaddress,"已进行",uploadrealmoneyentity.timemin,"分钟，实时计费为",uploadrealmoneyentity.ordersum,"元");
                }
            } else if (59 == tag) {
                PassengerListEntity passengerListEntity = (PassengerListEntity) baseEntity;
                if (!Utils.isEmpty(passengerListEntity.passengerEntities)) {
                    // The points are replaced only when the list is non-empty, and the rebuild
                    // goes through handler code 1 rather than touching the map here.
                    passengerEntityList.clear();
                    passengerEntityList.addAll(passengerListEntity.passengerEntities);
                    setHeatMap();
                }
            } else if (74 == tag) {
                ApppictureEntity entity = (ApppictureEntity) baseEntity;
                SplashImgUtils.downloadImagesByUrl(this, entity.fileName);
            }
        }
    }

    private void clearAll() {
        // aMap.clear removes every overlay. The marker and circle are rebuilt so that later
        // locations can move them; before the first location (a trip restored on start) the first
        // location builds them.
        aMap.clear();
        if (lastLocation == null) {
            return;
        }
        addMarker(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
        addCircle(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), lastLocation.getAccuracy());

    }

    /**
     * Passes the seven strings to UpdateService as extras, which start the service again on each
     * call. It does so only while the screen is stopped. updateIntent is kept so going offline can
     * stop the service.
     */
    private void startNotification(String title, String secondtitle,String tx1, String tx2, String tx3, String tx4, String tx5) {
        if (notification_status){
            updateIntent = new Intent(context, UpdateService.class);
            updateIntent.putExtra("title", title);
            updateIntent.putExtra("secondtitle", secondtitle);
            updateIntent.putExtra("tx1", tx1);
            updateIntent.putExtra("tx2", tx2);
            updateIntent.putExtra("tx3", tx3);
            updateIntent.putExtra("tx4",tx4);
            updateIntent.putExtra("tx5",tx5);
            startService(updateIntent);
        }
    }

    private void setHeatMap() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Removes only the last drawn route overlay. The car marker and accuracy circle stay.
     */
    private void qxroute() {
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.removeFromMap();
        }
    }

    private void logoutEMClient() {
        // Set to "4" as soon as going offline is requested, before the logout result is known.
        // With empty IM credentials nothing else happens and isOutCar stays true.
        bizStatus = "4";
        if (!TextUtils.isEmpty(UserEntity.IM_username) && !TextUtils.isEmpty(UserEntity.IM_password)) {
            EMClient.getInstance().logout(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("收车成功");
                            SpeechUtils.getSpeechUtils(ActivityHome.this).speak("尊敬的车主，您当前处于收车状态");
                            isOutCar = false;
                            tv_chuche.setVisibility(View.VISIBLE);
                            ll_activity_home_menu_order.setVisibility(View.GONE);
                            drawer.closeDrawer(rl);
                            if (nearordersEntity != null) {
                                // "-1" is stored in both page indexes of the last pushed order
                                // when going offline.
                                nearordersEntity.callgoodspageindex = "-1";
                                nearordersEntity.callcarpageindex = "-1";
                            }
                            // Only if a status notification was ever started. Exceptions while
                            // cancelling or stopping it are swallowed.
                            if (updateIntent != null) {
                                try {
                                    UpdateService.cancelNotification();
                                    stopService(updateIntent);
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("收车失败");
                            SpeechUtils.getSpeechUtils(ActivityHome.this).speak("抱歉，收车失败，请稍后重试");
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }

    }

    /**
     * Logs out of any earlier IM session first, then logs in. On success the driver is online: the
     * idle order panel shows unless a trip is active, and isWait is cleared so the first heartbeat
     * can start the chain.
     */
    private void loginEMClient() {
        if (!TextUtils.isEmpty(UserEntity.IM_username) && !TextUtils.isEmpty(UserEntity.IM_password)) {
            EMClient.getInstance().logout(true);
            Logger.i(UserEntity.IM_username);
            EMClient.getInstance().login(UserEntity.IM_username, UserEntity.IM_password, new EMCallBack() {
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isOutCar = true;
                            showToast("出车成功");
                            SpeechUtils.getSpeechUtils(ActivityHome.this).speak("尊敬的车主，您当前处于出车状态");
                            tv_chuche.setVisibility(View.GONE);
                            if (!isOrder) {
                                ll_activity_home_menu_order.setVisibility(View.VISIBLE);
                            }
                            drawer.closeDrawer(rl);
                            tv_activity_home_head_order_update_time_sec.setText("正在等待系统派单...");
                            isWait = false;
                            sendHeartbeat();
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("出车失败");
                            SpeechUtils.getSpeechUtils(ActivityHome.this).speak("抱歉，出车失败，请稍后重试");
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });

        }
    }

    /**
     * 心跳间隔
     */
    private int intervalTime = 60 * 1000;
    /**
     * True while a scheduled heartbeat thread is sleeping. Reply and failure handlers check it so
     * they do not schedule a second one.
     */
    private boolean isWait = false;

    /**
     * The parameter hides the field, so each thread uses the interval passed when it was
     * scheduled. After sleeping it sends only if the driver is still online; if offline, isWait
     * stays true.
     */
    private void startSendHeartBeat(final int intervalTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    isWait = true;
                    Thread.sleep(intervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isOutCar) {
                    isWait = false;
                    sendHeartbeat();
                }
            }
        }).start();
    }

    /**
     * 发送司机定位到乘客
     */
    private void SendDriverLocToPassenger() {
        // Sends the driver's position to the passenger's IM account every 15 s while
        // SendLocationStatus is true. The first send happens at once, and passes without a fix are
        // skipped. The flag is checked only between sleeps, so one more send can follow a stop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (SendLocationStatus) {
                    if (lastLocation != null) {
                        RequestParams requestParams = new RequestParams(getUrl("/login_vc/sendmessagedriverLocation"));
                        requestParams.addBodyParameter("im_driverame", UserEntity.IM_username);
                        requestParams.addBodyParameter("im_passengerame", orderInfoEntity.IM_username);
                        requestParams.addBodyParameter("encrypt", "1");
                        requestParams.addBodyParameter("passengerId", orderInfoEntity.passengerId);
                        requestParams.addBodyParameter("lat", lastLocation.getLatitude() + "");
                        requestParams.addBodyParameter("lon", lastLocation.getLongitude() + "");
                        onRequestPost(50, requestParams, new MsgEntity());
                    }
                    try {
                        Thread.sleep(15 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Needs lastLocation and nearordersEntity, which come from the location client and the 801
     * message.
     */
    private void takeOrder() {
        // Sends tag 24 with the temporary order id from the push and the version from the latest
        // parsed message.
        LoadingDialog.StartWaitingDialog(this);
        RequestParams requestParams = new RequestParams(getUrl("/order_vc/takeorder"));
        requestParams.addBodyParameter("driverid", UserEntity.id);
        requestParams.addBodyParameter("version", messageEntity.version);
        requestParams.addBodyParameter("ordertempid", nearordersEntity.ordercarEntity.id);
        requestParams.addBodyParameter("encrypt", "1");
        requestParams.addBodyParameter("lon", lastLocation.getLongitude() + "");
        requestParams.addBodyParameter("lat", lastLocation.getLatitude() + "");
        onRequestPost(24, requestParams, new OrderInfoEntity());
    }

    /**
     * Starting value of the cancel countdown, in seconds.
     */
    private int count = 25;
    /**
     * Main-thread handler for trip layouts. Code 1 shows the heading-to-pickup header and slide
     * bar and checks the pickup distance at once. Code 2 shows the on-board header. COUNT_DOWN_MSG
     * updates the cancel countdown.
     */
    Handler orderHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    x.image().bind(riv_activity_home_head_sj, orderInfoEntity.userimage, Utils.getSImageOptions(CustomApplication.getInstance(), R.drawable.passenger));
                    tv_item_adapter_my_order_startaddress_ck.setText(orderInfoEntity.startaddress);
                    tv_item_adapter_my_order_endaddress_ck.setText(orderInfoEntity.endaddress);
                    tv_activity_order_details_driver_notice.setText("接单成功，请前往对方所在地点");
                    ll_activity_home_head_wz.setVisibility(View.GONE);
                    ll_activity_home_head_sj.setVisibility(View.VISIBLE);
                    ll_activity_home_menu_order_shangc.setVisibility(View.VISIBLE);
                    ll_activity_home_menu_order_navi.setVisibility(View.VISIBLE);
                    ll_activity_home_menu_order.setVisibility(View.GONE);
                    // Also set by its callers before they start the loop, so setting it here does
                    // not start a loop by itself.
                    SendLocationStatus = true;
                    if (lastLocation!=null){
                        judgeDistance(lastLocation.getLatitude(),lastLocation.getLongitude());
                    }
                    startNotification("接单成功，请前往对方所在地点","","对方所在点为： ",orderInfoEntity.startaddress,"","","");
                    break;
                case 2:
                    x.image().bind(riv_activity_home_head_sj, orderInfoEntity.userimage, Utils.getSImageOptions(CustomApplication.getInstance(), R.drawable.passenger));
                    tv_item_adapter_my_order_startaddress_ck.setText(orderInfoEntity.startaddress);
                    tv_item_adapter_my_order_endaddress_ck.setText(orderInfoEntity.endaddress);
                    tv_activity_order_details_driver_notice.setText("乘客已上车，请前往乘客目的地");
                    ll_activity_home_head_wz.setVisibility(View.GONE);
                    ll_activity_home_head_sj.setVisibility(View.VISIBLE);
                    break;
                case COUNT_DOWN_MSG:
                    // Shows the remaining seconds as the cancel button's text. At 0 it hides the
                    // button, which ends the cancel window.
                    if (msg.arg1 != 0) {
                        tv_activity_home_menu_order_cancelOrder.setText(msg.arg1 + "");
                    } else {
                        tv_activity_home_menu_order_cancelOrder.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Sends count down to 0 (26 messages) one second apart. With count 25, the button shows "25"
     * at once, "1" after 24 s, and is hidden after 25 s.
     */
    private void orderCountDown() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = count; i >= 0; i--) {
                    Message msg = new Message();
                    msg.what = COUNT_DOWN_MSG;
                    msg.arg1 = i;
                    orderHandler.sendMessage(msg);//发送消息
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();//启动子线程
    }

    /**
     * 检查更新app
     */
    private void updateAPP() {
        // Sends tag 41. contrast handles the reply.
        RequestParams requestParams = new RequestParams(getUrl("/other_vc/appversion"));
        requestParams.addBodyParameter("userType", "2");
        onRequestPost(41, requestParams, new AppVersionEntity());
    }

    private void contrast(AppVersionEntity appVersionEntity) {
        // Sets the drawer's version label on each version reply, whether or not an update exists.
        tv_activity_home_menu_version.setText("Version : " + VersionNameUtil.getVersionName(context));
        // versionid is compared with the installed version name part by part.
        if (VersionNameUtil.isNewer(VersionNameUtil.getVersionName(context), appVersionEntity.versionid)) {
            UpdateAppActivity.launchActivity(this, appVersionEntity);
        }
    }

    /**
     * 查看有没有订单
     */
    private void cxOrder() {
        // Sends tag 44 at startup with a waiting dialog. The reply decides whether an open trip is
        // restored and always starts the upload loop.
        Logger.i("查询订单");
        LoadingDialog.StartWaitingDialog(this);
        RequestParams requestParams = new RequestParams(getUrl("/order_vc/driveroffline"));
        requestParams.addBodyParameter("userId", UserEntity.id);
        requestParams.addBodyParameter("userType", "2");
        onRequestPost(44, requestParams, new CXOrderEntity());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checks GPS again only after a trip to the location settings, and clears the flag so
        // later starts skip the check.
        if (isGoToGPSSetting) {
            initGPS();
            isGoToGPSSetting = false;
        }
        //获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
        acquireWakeLock();
    }

    /**
     * 获取电源锁 保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        // Takes one partial wake lock, which keeps the CPU running with the screen off, and only
        // when none is held. It has no timeout and is released only in onDestroy. ON_AFTER_RELEASE
        // affects only the screen timeout after release.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getCanonicalName());
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * 释放设备电源锁
     */
    private void releaseWakeLock() {
        // Releases only a lock that is still held, and clears the field so a later onStart can
        // take a new one.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Builds a non-cancelable dialog, so back and outside taps do not close it. A button given
     * null text is not shown, which is how the GPS dialog has only a settings button.
     */
    private Dialog showDialog(String title, String message, String negativeButtonName, String positiveButtonName,
                              DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(negativeButtonName, negativeListener);
        builder.setPositiveButton(positiveButtonName, positiveListener);
        builder.setCancelable(false);
        return builder.show();
    }

    /**
     * When the screen turns off, this activity is started again with NEW_TASK through the
     * application context. Turning the screen on does nothing.
     */
    class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Intent intentHome = new Intent(getApplicationContext(), ActivityHome.class);
                intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intentHome);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                //屏幕点亮
            }
        }
    }

    @Override
    public void onFinishUnlock() {
        // Runs on the UI thread. It resets the slide bar to the start and restores the label's
        // opacity. Only in the "确认乘客上车" (confirm passenger on board) stage does it open the
        // confirm dialog (type 1). The pickup request itself is made in the key 1 branch set up by
        // initListener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                slideSeekBar.setProgress(0);
                tv_activity_home_menu_order_shangc.setAlpha(1f);
                if ("确认乘客上车".equals(Utils.getString(tv_activity_home_menu_order_shangc))) {
                    dialog = new EditDialog(context, 1, "乘客是否已上车？如果是请点击确定按钮，开始计费！");
                    dialog.show();
                }
            }
        });
    }

    private void sendHeartbeat() {
        // Needs a user id, and it sends nothing once threadlock is false after onDestroy. The tag
        // 52 reply schedules the next heartbeat.
        if (!TextUtils.isEmpty(UserEntity.id) && threadlock) {
            RequestParams requestParams = new RequestParams(getUrl("/other_vc/deriver_onlinetime"));
            requestParams.addBodyParameter("driverId", UserEntity.id);
            onRequestPost(52, requestParams, new OnlineEntity());
        }
    }

    private void setfromandtoMarker(LatLng mStart, LatLng mEnd,int flag) {
        LatLonPoint mStartPoint = new LatLonPoint(mStart.latitude, mStart.longitude);
        LatLonPoint mEndPoint = new LatLonPoint(mEnd.latitude, mEnd.longitude);
        // Sets the flag in RouteOverlay before the asynchronous search: -1 for driver-to-pickup
        // routes, 1 for pickup-to-destination. The route is drawn later, in onDriveRouteSearched.
        RouteOverlay.setFlag(flag);
        searchRouteResult(ROUTE_TYPE_DRIVE, 0
                , mStartPoint, mEndPoint);
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode, LatLonPoint mStartPoint, LatLonPoint mEndPoint) {
        // A null start only shows a toast and searches nothing. Only driving routes are requested,
        // with mode 0 and no waypoints or avoid areas; the result arrives in onDriveRouteSearched.
        if (mStartPoint == null) {
            showToast("定位中，稍后再试...");
        } else {
            if (mEndPoint == null) {
                showToast("终点未设置");
            }
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    mStartPoint, mEndPoint);
            if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
                        null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
            }
        }
    }
}
