/*
 * Feeds a list view with address search results. setData swaps in a new PoiInfo list and type,
 * then asks the list to redraw. getView fills one row per result with its name and address. Rows
 * are recycled through a holder stored in each view's tag, so a row layout is inflated only when
 * the list has none to reuse.
 */
package selrinix.schundaudriver.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;

//地址填写时地址列表
public class AdapterAddressWrite extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private BaseActivity baseActivity;
	private int type;
	/**
	 * Starts empty, so getCount returns 0 before setData is called. setData keeps the caller's
	 * list itself rather than a copy, and the list must not be null or getCount throws.
	 */
	private List<PoiInfo> infos = new ArrayList<>();

	public AdapterAddressWrite(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
		this.layoutInflater = LayoutInflater.from(baseActivity);
	}

	public void setData(int type, List<PoiInfo> infos) {
		this.type = type;
		this.infos = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		HolderView holderView;
		// A null view means there is no row to recycle: inflate one and cache its child views in a
		// holder stored as the tag. Otherwise reuse that holder.
		if (view == null) {
			holderView = new HolderView();
			view = layoutInflater
					.inflate(R.layout.item_adapter_address_write, null);
			holderView.tv_item_adapter_address_write = view
					.findViewById(R.id.tv_item_adapter_address_write);
			holderView.tv_item_adapter_address_write_describe = view
					.findViewById(R.id.tv_item_adapter_address_write_describe);
			holderView.iv_item_adapter_address_write = view
					.findViewById(R.id.iv_item_adapter_address_write);
			view.setTag(holderView);
		}else {
			holderView =(HolderView)view.getTag();
		}
		PoiInfo info = infos.get(i);
		// Appends a station suffix to bus or subway station names. The contains check keeps the
		// suffix from being added again on each redraw, because the name is changed inside the
		// shared PoiInfo object itself.
		if (PoiInfo.POITYPE.BUS_STATION == info.type && !info.name.contains("(公交站)")) {
			info.name += "(公交站)";
		} else if (PoiInfo.POITYPE.SUBWAY_STATION == info.type && !info.name.contains("(地铁站)")) {
			info.name += "(地铁站)";
		}
		holderView.tv_item_adapter_address_write.setText(info.name);
		holderView.tv_item_adapter_address_write_describe.setText(info.address);
		return view;
	}

	class HolderView {
		TextView tv_item_adapter_address_write;
		TextView tv_item_adapter_address_write_describe;
		ImageView iv_item_adapter_address_write;
	}

}
