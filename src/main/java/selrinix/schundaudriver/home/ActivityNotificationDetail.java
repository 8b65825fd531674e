/*
 * Shows one notification's title and content. initView reads "notificationid" from the launching
 * Intent and posts it as id with tag 64. onSuccess then copies the title and pushContent from the
 * parsed NotificationDetailEntity into the two text views. A failure only goes to BaseActivity, so
 * the views keep their layout text.
 */
package selrinix.schundaudriver.home;

import android.os.Bundle;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.NotificationDetailEntity;
import selrinix.schundaudriver.network.MsgEntity;

/**
 * 系统通知详情
 */

public class ActivityNotificationDetail extends BaseActivity {
    private TextView
            tv_title
            , tv_content;
    private String notificationid;
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_notificationdetail);
    }

    @Override
    protected void initView() {
        // The id comes from the Intent extra "notificationid"; if the extra is absent,
        // getStringExtra returns null and that is what gets posted.
        notificationid = getIntent().getStringExtra("notificationid");
        setTitle("通知详情");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        getData(notificationid);
    }

    private void getData(String id) {
        RequestParams requestParams = new RequestParams(getUrl("/pushInformation/pushInformationDetails"));
        requestParams.addBodyParameter("id", id);
        // Tag 64 ties the reply to the branch in onSuccess, and NotificationDetailEntity parses
        // it.
        onRequestPost(64, requestParams, new NotificationDetailEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Replies with other tags are left to the base class.
        if (tag == 64) {
            final NotificationDetailEntity entity = (NotificationDetailEntity) baseEntity;
            tv_content.setText(entity.pushContent);
            tv_title.setText(entity.title);
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
    }
}
