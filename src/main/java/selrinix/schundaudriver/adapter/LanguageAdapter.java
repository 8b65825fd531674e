/*
 * Shows language records as checkbox cells, where each record's isSelect flag sets the checkbox
 * state and, on Lollipop and later, a raised elevation. Ticking or unticking a box writes the new
 * state back into the shared list entry and redraws every cell, so the list itself holds the
 * selection that the caller reads later. The list given to the constructor is shared with the
 * caller, which fills it and calls notifyDataSetChanged.
 */
package selrinix.schundaudriver.adapter;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.entity.LanguageEntity;

/**
 * 语言适配器
 *
 */

public class LanguageAdapter extends BaseAdapter {
    private List<LanguageEntity> languageEntityList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private BaseActivity baseActivity;
    /**
     * Used in getView to turn the 3 dp elevation into pixels.
     */
    private DisplayMetrics displayMetrics;

    public LanguageAdapter(BaseActivity baseActivity, List<LanguageEntity> languageEntityList) {
        this.baseActivity = baseActivity;
        // The adapter and the caller share this list object; the selection written by the checkbox
        // listener is visible to the caller through it.
        this.languageEntityList = languageEntityList;
        this.layoutInflater = LayoutInflater.from(baseActivity);
        this.displayMetrics = baseActivity.getResources().getDisplayMetrics();

    }

    @Override
    public int getCount() {
        return languageEntityList.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        HolderView holderView;
        // With no recycled view, a cell is inflated and its checkbox is cached in a holder stored
        // as the tag.
        if (null == view) {
            holderView = new HolderView();
            view = layoutInflater.inflate(R.layout.item_activity_language_edit, null);
            holderView.cb_item_activity_language_edit = (CheckBox) view.findViewById(R.id.cb_item_activity_language_edit);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        holderView.cb_item_activity_language_edit.setText(languageEntityList.get(position).name);

        // setElevation exists only from API 21, so on older devices selected and unselected cells
        // look the same apart from the check state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (languageEntityList.get(position).isSelect) {
                // 3 dp in pixels: at a density of 2.0 this is 6 px.
                holderView.cb_item_activity_language_edit.setElevation(3*displayMetrics.density);
            } else {
                holderView.cb_item_activity_language_edit.setElevation(0);
            }
        }

        // 复用的选框先去掉上一行的监听，否则setChecked会改掉上一行的选择
        holderView.cb_item_activity_language_edit.setOnCheckedChangeListener(null);
        holderView.cb_item_activity_language_edit.setChecked(languageEntityList.get(position).isSelect);
        // The listener captures this call's position and is replaced on every bind, so a recycled
        // checkbox always writes to the row it currently shows.
        holderView.cb_item_activity_language_edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                languageEntityList.get(position).isSelect = b;
                // Redraws all cells so each elevation follows the new selection.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Holds one cell's checkbox; one instance per inflated cell, kept as its tag.
     */
    class HolderView {
        private CheckBox cb_item_activity_language_edit;
    }
}
