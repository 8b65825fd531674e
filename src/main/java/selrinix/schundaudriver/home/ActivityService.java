/*
 * Customer service screen. One entry dials a phone number through an ACTION_VIEW tel: intent, and
 * another opens the common-questions page in ActivityWeb. It also keeps a list of question maps
 * that onSuccess extends from a tag 8 response, notifying adapterService afterwards. onItemClick
 * opens the chosen map's "url" in ActivityWeb, using its "title" as the page title.
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.adapter.AdapterService;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.IssuesEntity;
import selrinix.schundaudriver.login.ActivityWeb;

/**
 * 客服中心
 */
public class ActivityService extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Each map needs "title" and "url" keys, which onItemClick reads. This same list object is
     * handed to adapterService when it is built.
     */
    private List<Map<String, String>> issuesEntitys = new ArrayList<>();
    private AdapterService adapterService;
    private TextView tv_question, tv_activity_service_phone;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("客服中心");
        inflateLaout(R.layout.activity_service);
    }

    @Override
    protected void initView() {
        tv_question = (TextView) findViewById(R.id.tv_question);
        tv_activity_service_phone = (TextView) findViewById(R.id.tv_activity_service_phone);
        adapterService = new AdapterService(this, issuesEntitys);
        tv_question.setOnClickListener(this);
        tv_activity_service_phone.setOnClickListener(this);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (8 == tag) {
            IssuesEntity entity = (IssuesEntity) baseEntity;
            // New entries are appended rather than replacing earlier ones, and then the adapter is
            // told to redraw.
            issuesEntitys.addAll(entity.issuesEntitys);
            adapterService.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_activity_service_phone) {
            // ACTION_VIEW with a tel: URI asks the system to show the number in a dialer rather
            // than placing the call directly.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:0000-0000000"));
            startActivity(intent);
        } else if (v == tv_question) {
            ActivityWeb.launchActivity(this, "常见问题", "http://portal.example/help/?id=8#article");
        }
    }

    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityService.class);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes issuesEntitys directly, so it must match the adapter's row order. A map
        // missing either key passes null to ActivityWeb.
        ActivityWeb.launchActivity(this, issuesEntitys.get(position).get("title"), issuesEntitys.get(position).get("url"));
    }
}
