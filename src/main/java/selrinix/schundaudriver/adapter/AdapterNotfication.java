/*
 * Shows a list of NotificationEntity records as rows with a title, a push time and content, and
 * opens a detail screen when a row is tapped. As in the other adapters here, the constructor keeps
 * the caller's list. getView reuses recycled rows through a tagged HolderView and binds the entry
 * at the given position. Each tap starts ActivityNotificationDetail with that entry's id.
 */
package selrinix.schundaudriver.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.entity.NotificationEntity;
import selrinix.schundaudriver.home.ActivityNotificationDetail;

/**
 * 通知的数据源
 */
public class AdapterNotfication extends BaseAdapter {

    private List<NotificationEntity> notificationEntities = new ArrayList<NotificationEntity>();
    private BaseActivity baseActivity;
    private LayoutInflater layoutInflater;

    public AdapterNotfication(BaseActivity baseActivity, List<NotificationEntity> notificationEntities) {
        this.notificationEntities = notificationEntities;
        this.baseActivity = baseActivity;
        layoutInflater = LayoutInflater.from(baseActivity);
    }

    @Override
    public int getCount() {
        return notificationEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; the click handler and the binding read the list directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A new row is inflated and its three TextViews are cached in the tag only when no
        // recycled view is offered.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = layoutInflater.inflate(R.layout.item_adapter_notfication, null);
            holderView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holderView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holderView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // The entry is fetched from the list once for each field and must exist at this position.
        holderView.tv_title.setText(notificationEntities.get(position).title);
        holderView.tv_time.setText(notificationEntities.get(position).pushDate);
        holderView.tv_content.setText(notificationEntities.get(position).pushContent);

        // A new listener is set each time the row is bound. This way a recycled row opens the
        // notification it currently shows, not the one it showed before. The final position is
        // captured and read again from the list when the row is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, ActivityNotificationDetail.class);
                // The detail screen reads the id from the "notificationid" extra.
                intent.putExtra("notificationid", notificationEntities.get(position).id);
                baseActivity.startActivity(intent);
            }
        });
        return convertView;
    }

    class HolderView {
        // 标题
        TextView tv_title;
        // 时间
        TextView tv_time;
        // 内容
        TextView tv_content;
    }
}
