/*
 * A full-width popup list built from items. Tapping a row passes the tag and that row's text to
 * the handler KeywithValueUtil returns, and the cancel text closes the popup. The tag lets one
 * handler tell apart the lists built with this class.
 */
package selrinix.schundaudriver.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.tools.KeywithValueUtil;

/**
 * 底部弹出的选择列表：点中一项后以(tag, 该项文字)调用KeywithValueUtil里登记接口的dovalue，取消则关闭
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Context context, final String tag, final String[] items) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_select_pic, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = getContentView();
        ListView lv = (ListView) view.findViewById(R.id.lv_popup_select_pic);
        // Rows use the platform's one-line list item, so each row shows exactly one string of
        // items.
        lv.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same array the adapter was given, so this is the tapped
                // row's text. Picking a row does not dismiss the popup here; only cancel does.
                KeywithValueUtil.getKeywithValueInterface().dovalue(tag, items[position]);
            }
        });
        view.findViewById(R.id.tv_popup_select_pic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
