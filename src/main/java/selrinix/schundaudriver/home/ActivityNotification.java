/*
 * Shows system notifications in a list you can pull down to refresh and pull up to load more,
 * loading one page per request. onNotification posts the user id, pushCrowdType "2" and pageIndex
 * with tag 63. onSuccess replaces the list on page 0 or appends to it, and advances pageIndex only
 * when rows arrive. After a list reply, if UserEntity.pushFlag is "1", it sets the flag to "0"
 * locally and reports that to the server with tag 67.
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.adapter.AdapterNotfication;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.NotificationEntity;
import selrinix.schundaudriver.entity.NotificationListEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.Utils;
import selrinix.schundaudriver.widget.ListViewForScrollView;

/**
 * 系统通知
 */

public class ActivityNotification extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private ListViewForScrollView lvfsv_activity_notification;
    private AdapterNotfication adapterNotfication;
    private int pageIndex = 0;
    /**
     * This list is shared with the adapter, so changing it and calling notifyDataSetChanged
     * refreshes the rows.
     */
    private List<NotificationEntity> notificationEntities = new ArrayList<>();
    private PullToRefreshScrollView ptrlv_activity_notification;
    private LinearLayout ll_nothing;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("系统通知");
        inflateLaout(R.layout.activity_notification);
    }

    @Override
    protected void initView() {
        ll_nothing = (LinearLayout) findViewById(R.id.ll_nothing);
        ptrlv_activity_notification = (PullToRefreshScrollView) findViewById(R.id.ptrlv_activity_notification);
        ptrlv_activity_notification.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv_activity_notification.setOnRefreshListener(this);
        lvfsv_activity_notification = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_notification);
        adapterNotfication = new AdapterNotfication(this, notificationEntities);
        lvfsv_activity_notification.setAdapter(adapterNotfication);
        // The waiting dialog is shown only for the first load; pull refreshes rely on the pull
        // indicator.
        LoadingDialog.StartWaitingDialog(this);
        onNotification();
    }

    private void onNotification() {
        RequestParams requestParams = new RequestParams(getUrl("/pushInformation/pushInformationList"));
        requestParams.addBodyParameter("userId", UserEntity.id);
        requestParams.addBodyParameter("pushCrowdType", "2");
        requestParams.addBodyParameter("pageIndex", "" + pageIndex);
        // Tag 63 marks this request in onSuccess; NotificationListEntity parses the reply.
        onRequestPost(63, requestParams, new NotificationListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // The refresh indicator is stopped for every successful reply, including the tag 67 reply
        // to updatePushFlag.
        ptrlv_activity_notification.onRefreshComplete();
        if (tag == 63) {
            NotificationListEntity notificationListEntity = (NotificationListEntity) baseEntity;
            if (!Utils.isEmpty(notificationListEntity.notificationEntities)) {
                // Page 0 replaces the list. An empty page 0 clears earlier rows and shows
                // ll_nothing.
                if (pageIndex == 0) {
                    notificationEntities.clear();
                }
                notificationEntities.addAll(notificationListEntity.notificationEntities);
                adapterNotfication.notifyDataSetChanged();
                // pageIndex advances only after a page with rows, so a pull-up after an empty page
                // asks for the same page again.
                pageIndex++;
                ll_nothing.setVisibility(View.GONE);
            } else {
                if (pageIndex == 0) {
                    notificationEntities.clear();
                    adapterNotfication.notifyDataSetChanged();
                    ll_nothing.setVisibility(View.VISIBLE);
                } else {
                    // An empty later page keeps the rows already loaded and hides the empty view.
                    ll_nothing.setVisibility(View.GONE);
                }
            }
            // The flag is cleared locally before the request, so later list loads skip this call
            // even before the server answers.
            if (UserEntity.pushFlag.equals("1")) {
                UserEntity.pushFlag = "0";
                updatePushFlag();
            }
        }
    }

    /**
     * Sends the user id with userType "2". The reply is parsed by an empty BaseEntity, so its
     * content is ignored here.
     */
    private void updatePushFlag() {
        RequestParams requestParams = new RequestParams(getUrl("/pushInformation/updatePushFlag"));
        requestParams.addBodyParameter("id", UserEntity.id);
        requestParams.addBodyParameter("userType", "2");
        onRequestPost(67, requestParams, new BaseEntity() {
            @Override
            public void initWithJson(JSONObject jsonObject) {

            }
        });
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // A failure only stops the refresh indicator; the list and pageIndex stay as they were.
        ptrlv_activity_notification.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityNotification.class);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Page 0 makes onSuccess replace the list instead of appending to it.
        pageIndex = 0;
        onNotification();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageIndex already points at the next page after the last one that had rows.
        onNotification();
    }
}
