/*
 * Shows a list of string maps as single-line rows, using each map's "title" value as the text. The
 * caller's list is kept by reference, and getCount reflects its size. Rows are recycled through a
 * HolderView stored in the view's tag.
 */
package selrinix.schundaudriver.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;

/**
 * 服务内容
 */
public class AdapterService extends BaseAdapter {

    /**
     * Each map is one row; getView reads only its "title" key.
     */
    private List<Map<String, String>> issuesEntitys = new ArrayList<Map<String, String>>();
    private BaseActivity baseActivity;
    private LayoutInflater layoutInflater;

    public AdapterService(BaseActivity baseActivity, List<Map<String, String>> issuesEntitys) {
        this.baseActivity = baseActivity;
        layoutInflater = LayoutInflater.from(baseActivity);
        this.issuesEntitys = issuesEntitys;
    }

    @Override
    public int getCount() {
        return issuesEntitys.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // Inflates item_adapter_service and caches its TextView only when no recycled row is
        // available.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = layoutInflater.inflate(R.layout.item_adapter_service, null);
            holderView.tv_item_adapter_service = (TextView) convertView.findViewById(R.id.tv_item_adapter_service);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // A map with no "title" key yields null, which TextView shows as empty text.
        holderView.tv_item_adapter_service.setText(issuesEntitys.get(position).get("title"));

        return convertView;
    }

    class HolderView {
        TextView tv_item_adapter_service;
    }
}
