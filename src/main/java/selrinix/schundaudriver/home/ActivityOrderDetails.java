/*
 * Shows one order to the driver and lets them act on it, reloading the order from the server by
 * the intent's order id each time the screen resumes. Each successful reload lands in initData,
 * which switches the visible controls on orderstatus. Taps on the action button either return to
 * the home screen or call pay(), depending on status. The comment button joins the checked tag
 * boxes (tx1 to tx4) and the free text into one textComment string, and initData parses the same
 * format back. Replies to the comment request also trigger a reload, so the view follows the
 * server's new status.
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.xutils.http.RequestParams;
import org.xutils.x;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.OrderDetailsEntity;
import selrinix.schundaudriver.entity.QuHuoEntity;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.Utils;
import selrinix.schundaudriver.widget.RatingBar;
import selrinix.schundaudriver.widget.RoundImageView;

/**
 * The activity is its own listener for the tag checkboxes and the evaluation rating bar, so each
 * callback tells sources apart by comparing the view reference.
 */
public class ActivityOrderDetails extends BaseActivity implements CompoundButton.OnCheckedChangeListener ,RatingBar.OnRatingChangeListener {

    private ImageView iv_activity_order_details_driver_phoen;//电话
    private TextView tv_activity_order_details_pay;//去支付
    private RatingBar crb_activity_order_details;
    private RoundImageView riv_activity_home_head;
    private TextView tv_activity_order_details_driver_name;
    private TextView tv_activity_order_details;
    private TextView tv_activity_order_details_driver_car;
    private TextView tv_activity_order_details_money;
    private OrderDetailsEntity orderDetailsEntity;
    private LinearLayout ll_activity_order_details_evaluate;
    private TextView tv_activity_order_details_evaluate;
    private RatingBar  crb_activity_order_details_evaluate;
    private LinearLayout ll_text_comment ;
    private CheckBox bt_1;
    private CheckBox bt_2;
    private CheckBox bt_3;
    private CheckBox bt_4;
    private Button bt_order_comment;
    private EditText et_order_details;
    /**
     * Last value reported by the evaluation rating bar, 0 until the driver rates; submission
     * truncates it to int, so anything under 1 counts as not rated.
     */
    private float mratingCount=0;

    private TextView tv_pricedetails;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("订单详情");
        setTitleRight(R.drawable.what,"");
        inflateLaout(R.layout.activity_order_details);
    }

    @Override
    protected void initView() {

        ll_text_comment = (LinearLayout) findViewById(R.id.ll_text_comment);
        bt_1 = (CheckBox)findViewById(R.id.bt_1);
        bt_2 = (CheckBox)findViewById(R.id.bt_2);
        bt_3 = (CheckBox)findViewById(R.id.bt_3);
        bt_4 = (CheckBox)findViewById(R.id.bt_4);
        bt_order_comment=(Button)findViewById(R.id.bt_order_comment);
        et_order_details= (EditText) findViewById(R.id.et_order_details);

        crb_activity_order_details = (RatingBar) findViewById(R.id.crb_activity_order_details);
        crb_activity_order_details_evaluate= (RatingBar) findViewById(R.id.crb_activity_order_details_evaluate);
        // The upper rating bar only displays; only the evaluation bar takes taps.
        crb_activity_order_details.setClickable(false);
        crb_activity_order_details_evaluate .setClickable(true);

        ll_activity_order_details_evaluate= (LinearLayout) findViewById(R.id.ll_activity_order_details_evaluate);

        riv_activity_home_head = (RoundImageView) findViewById(R.id.riv_activity_home_head);
        tv_activity_order_details_driver_name = (TextView) findViewById(R.id.tv_activity_order_details_driver_name);
        tv_activity_order_details = (TextView) findViewById(R.id.tv_activity_order_details);
        tv_activity_order_details_driver_car = (TextView) findViewById(R.id.tv_activity_order_details_driver_car);
        tv_activity_order_details_money = (TextView) findViewById(R.id.tv_activity_order_details_money);
        iv_activity_order_details_driver_phoen = (ImageView) findViewById(R.id.iv_activity_order_details_driver_phoen);
        tv_activity_order_details_pay = (TextView) findViewById(R.id.tv_activity_order_details_pay);
        tv_activity_order_details_evaluate= (TextView) findViewById(R.id.tv_activity_order_details_evaluate);

        tv_pricedetails= (TextView) findViewById(R.id.tv_pricedetails);

        // All clicks go to onClick, which matches the view by identity.
        iv_activity_order_details_driver_phoen.setOnClickListener(this);
        tv_activity_order_details_pay.setOnClickListener(this);
        bt_1.setOnCheckedChangeListener(this);
        bt_2.setOnCheckedChangeListener(this);
        bt_3.setOnCheckedChangeListener(this);
        bt_4.setOnCheckedChangeListener(this);
        bt_order_comment.setOnClickListener(this);
        tv_pricedetails.setOnClickListener(this);
        crb_activity_order_details_evaluate.setOnRatingChangeListener(this);
    }

    /**
     * The loading dialog is shown only while no order has been loaded yet, so later reloads from
     * onResume or after a comment refresh silently; the reply is parsed into an OrderDetailsEntity
     * and reported under tag 12.
     */
    private void getData() {
        if (orderDetailsEntity == null) {
            LoadingDialog.StartWaitingDialog(this);
        }
        RequestParams requestParams = new RequestParams(getUrl("/order_vc/order_detail"));
        requestParams.addBodyParameter("orderid",  getIntent().getStringExtra("orderid"));
        requestParams.addBodyParameter("userType","2");
        onRequestPost(12, requestParams, new OrderDetailsEntity());
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (12 == tag) {
            orderDetailsEntity = (OrderDetailsEntity) baseEntity;
            initData();
        } else if (14 == tag) {
            showToast("感谢您的评价");
            getData();
        } else if (39 == tag||38 == tag) {
            showToast("已通知乘客付费");
        }else if(58==tag){
            showToast("感谢您的评价");
            getData();
        }
    }

    /**
     * Does nothing before the first load; otherwise binds avatar (with a placeholder drawable),
     * name and paid amount, then sets the per-status views.
     */
    private void initData() {
        if (orderDetailsEntity != null) {
            x.image().bind(riv_activity_home_head, orderDetailsEntity.headImageUrl, Utils.getSImageOptions(this, R.drawable.passenger));
            tv_activity_order_details_driver_name.setText(orderDetailsEntity.userName);
            tv_activity_order_details_money.setText(orderDetailsEntity.lastpaymoney);
            if (0 == Double.parseDouble(orderDetailsEntity.zhekou)){
            }
            if (Utils.isEmpty(orderDetailsEntity.timemin)&&Utils.isEmpty(orderDetailsEntity.ordertime)){
            }
            if (0== Float.parseFloat(orderDetailsEntity.orderarea)){
            }
            if (0== Float.parseFloat(orderDetailsEntity.ordernight)){
            }


            //3服务完成，准备收取订单费用
            //4待评价
            //5订单结束
            switch (orderDetailsEntity.orderstatus) {
                case "1":
                case "2":
                    ll_activity_order_details_evaluate.setVisibility(View.GONE);
                    tv_activity_order_details_pay.setVisibility(View.VISIBLE);
                    // The ordertempType extra given at launch picks the label here: for "2" the
                    // button shows a fixed label with another background and no phone icon;
                    // otherwise the phone icon appears and, for example, timemin "15" puts 15
                    // inside the trip label.
                    if("2".equals(getIntent().getStringExtra("ordertempType"))){
                        tv_activity_order_details_pay.setText("包裹配送中");
                        tv_activity_order_details_pay.setBackgroundResource(R.drawable.bg_round_seven);
                    }else{
                        iv_activity_order_details_driver_phoen.setVisibility(View.VISIBLE);
                        if(!Utils.isEmpty(orderDetailsEntity.timemin)){
                            tv_activity_order_details_pay.setText("行程("+orderDetailsEntity.timemin+")分钟，进入行程");
                        }else{
                            tv_activity_order_details_pay.setText("进入行程");
                        }
                    }
                    break;
                case "3":
                    // Status 3 turns the button into the fee request that onClick routes to pay().
                    tv_activity_order_details_pay.setBackgroundResource(R.drawable.bg_round_one);
                    tv_activity_order_details_pay.setVisibility(View.VISIBLE);
                    ll_activity_order_details_evaluate.setVisibility(View.GONE);
                    tv_activity_order_details_pay.setText("点击服务完成，收取费用");
                    break;
                case "4":
                    // Status 4 opens the tag panel and an empty, tappable rating for a new
                    // evaluation.
                    ll_text_comment.setVisibility(View.VISIBLE);
                    ll_activity_order_details_evaluate.setVisibility(View.VISIBLE);
                    tv_activity_order_details_evaluate.setTextColor(getResources().getColor(R.color.color_eight));
                    tv_activity_order_details_evaluate.setText("待评价");
                    crb_activity_order_details_evaluate.setClickable(true);
                    tv_activity_order_details_pay.setVisibility(View.GONE);
                    break;
                case "5":
                    // Status 5 shows a stored evaluation read-only: the submit button is hidden
                    // and every input disabled, and the stars come from the numeric comment field.
                    ll_text_comment.setVisibility(View.VISIBLE);
                    bt_order_comment .setVisibility(View.GONE);
                    et_order_details.setEnabled(false);
                    bt_1.setEnabled(false);
                    bt_2.setEnabled(false);
                    bt_3.setEnabled(false);
                    bt_4.setEnabled(false);

                    tv_activity_order_details_evaluate.setText("感谢您的评价");
                    tv_activity_order_details_evaluate.setTextColor(getResources().getColor(R.color.color_seven));
                    crb_activity_order_details_evaluate.setClickable(false);
                    crb_activity_order_details_evaluate.setStar(Float.parseFloat(orderDetailsEntity.comment));
                    tv_activity_order_details_pay.setVisibility(View.GONE);
                    ll_activity_order_details_evaluate.setVisibility(View.VISIBLE);
                    // Each tag was stored as "###" plus the checkbox's trimmed label, so a box is
                    // checked when that text appears; setChecked also fires onCheckedChanged,
                    // which fills the matching tx field.
                    if (orderDetailsEntity.textComment.contains("###"+bt_1.getText().toString().trim())){
                        bt_1.setChecked(true);
                        orderDetailsEntity.textComment .replace("###"+bt_1.getText().toString().trim(),"");
                    }
                    if (orderDetailsEntity.textComment.contains("###"+bt_2.getText().toString().trim())){
                        bt_2.setChecked(true);
                        orderDetailsEntity.textComment .replace("###"+bt_2.getText().toString().trim(),"");
                    }
                    if (orderDetailsEntity.textComment.contains("###"+bt_3.getText().toString().trim())){
                        bt_3.setChecked(true);
                        orderDetailsEntity.textComment .replace("###"+bt_3.getText().toString().trim(),"");
                    }
                    if (orderDetailsEntity.textComment.contains("###"+bt_4.getText().toString().trim())){
                        bt_4.setChecked(true);
                        orderDetailsEntity.textComment .replace("###"+bt_4.getText().toString().trim(),"");
                    }
                    // the free-text part is all that follows the first "@@@" marker
                    if (orderDetailsEntity.textComment.contains("@@@")){
                        // A limit of 2 keeps any later "@@@" inside the free text; for
                        // "###A###B@@@nice" s[1] is "nice".
                        String [] s= orderDetailsEntity.textComment.split("@@@", 2);
                        et_order_details.setText(s[1]);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Before the first load the tap does nothing; with a number it opens a tel: URI, and with
        // none it shows a notice.
        if (iv_activity_order_details_driver_phoen == v) {
            if (orderDetailsEntity != null){
                if (Utils.isEmpty(orderDetailsEntity.phone)) {
                    showToast("乘客未留电话");
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + orderDetailsEntity.phone));
                    startActivity(intent);
                }
            }
        } else if (tv_activity_order_details_pay == v) {
            // In statuses 1 and 2 the button leads back to the home screen, except for
            // ordertempType "2", where the tap has no effect; status 3 asks for payment.
            if ("1".equals(orderDetailsEntity.orderstatus) || "2".equals(orderDetailsEntity.orderstatus)){
                if("2".equals(getIntent().getStringExtra("ordertempType"))){

                }else{
                    ActivityHome.launchActivity(this);
                }
            }else if("3".equals(orderDetailsEntity.orderstatus)){
                pay();
            }
        }else if(v==bt_order_comment){
            // Free text gets the "@@@" prefix only when present, and the tags go in front in fixed
            // order, matching the format initData parses; with box 1 labelled "A" checked, text
            // "ok" and rating 4.5 this sends textComment "###A@@@ok" and rank "4".
            String comment = et_order_details.getText().toString().trim();
            if (!TextUtils.isEmpty(comment)){
                comment = "@@@" + comment;
            }
            // The cast truncates, so a rating of 0.5 is rejected like no rating at all.
            if(((int)mratingCount)==0){
                Toast.makeText(this,"请先评分",Toast.LENGTH_SHORT).show();
            }else{
                comment = tx1 + tx2 + tx3 + tx4 + comment;
                LoadingDialog.StartWaitingDialog(this);
                RequestParams params = new RequestParams(getUrl("/other_vc/commentNew"));
                params.addBodyParameter("orderid", getIntent().getStringExtra("orderid"));
                params.addBodyParameter("rank", ((int)mratingCount)+"");
                params.addBodyParameter("userType","2");
                params.addBodyParameter("textComment",comment);
                onRequestPost(58, params, new MsgEntity());

            }

        }else if(v==tv_pricedetails){
            // The whole loaded entity goes along as an extra, which the price screen reads back
            // with getSerializableExtra.
            Intent intent = new Intent(this,ActivityOrderPriceDetails.class);
            intent.putExtra("orderDetailsEntity",orderDetailsEntity);
            startActivity(intent);
        }
    }

    /**
     * Both extras are read back throughout the screen: orderid for every request, ordertempType
     * for labels, button actions and the endpoint pay() uses.
     */
    public static void launchActivity(BaseActivity context, String orderid , String ordertempType) {
        Intent intent = new Intent(context, ActivityOrderDetails.class);
        intent.putExtra("orderid", orderid);
        intent.putExtra("ordertempType", ordertempType);
        context.startActivity(intent);
    }


    /**
     * Each holds "###" plus its checkbox label while that box is checked and "" otherwise; the
     * submit handler concatenates them in order 1 to 4.
     */
    private String tx1="";
    private String tx2="";
    private String tx3="";
    private String tx4="";
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            if (buttonView == bt_1) {
                tx1 = "";
            } else if (buttonView == bt_2) {
                tx2 = "";
            } else if (buttonView == bt_3) {
                tx3 = "";
            } else if (buttonView == bt_4) {
                tx4="";
            }
        } else {
            if (buttonView == bt_1) {
                tx1 = "###" + bt_1.getText().toString().trim();
            } else if (buttonView == bt_2) {
                tx2= "###" + bt_2.getText().toString().trim();
            } else if (buttonView == bt_3) {
                tx3 = "###" + bt_3.getText().toString().trim();
            } else if (buttonView == bt_4) {
                tx4= "###" + bt_4.getText().toString().trim();
            }
        }
    }
    /**
     * ordertempType "1" posts the order's distance and an empty destination name under tag 39; any
     * other type posts only the order id to another endpoint under tag 38, and both replies show
     * the same notice.
     */
    private void pay() {

        LoadingDialog.StartWaitingDialog(this);
        if("1".equals(getIntent().getStringExtra("ordertempType"))){
            RequestParams requestParams = new RequestParams(getUrl("/order_vc/arrivedestion"));
            requestParams.addBodyParameter("orderid", orderDetailsEntity.orderid);
            requestParams.addBodyParameter("distance", orderDetailsEntity.distance + "");
            requestParams.addBodyParameter("destionName", "");
            onRequestPost(39, requestParams, new QuHuoEntity());
        }else {
            RequestParams requestParams = new RequestParams(getUrl("/order_vc/driver_click_googs_recmoney"));
            requestParams.addBodyParameter("orderid", orderDetailsEntity.orderid);
            onRequestPost(38, requestParams, new QuHuoEntity());
        }
    }

    @Override
    public void onRatingChange(float ratingCount) {
        mratingCount = ratingCount;
    }




}
