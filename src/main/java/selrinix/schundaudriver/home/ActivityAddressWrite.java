/*
 * Lets the user type one end of a trip, runs a Baidu POI keyword search within a city, and returns
 * the tapped result to the caller. launchActivity starts it for a result with a title, an optional
 * city and the address of the other end. init creates the two search clients, and initView decides
 * from the title which field is editable. Each non-empty edit in the active field clears the
 * shared infos list and starts a city search. onGetPoiResult fills infos with results that have a
 * location, onItemClick sends the tapped entry back, and onDestroy releases both search clients.
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.adapter.AdapterAddressWrite;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.tools.Utils;

public class ActivityAddressWrite extends BaseActivity implements AdapterView.OnItemClickListener, OnGetSuggestionResultListener, View.OnFocusChangeListener, OnGetPoiSearchResultListener {
    private TextView tv_activity_address_write_search;
    private EditText tv_activity_address_write_startaddress, tv_activity_address_write_endadress;
    private ListView lv_activity_address_write;
    private AdapterAddressWrite adapterAddressWrite;
    /**
     * 1 while the start field is the active one, 2 while the end field is; both text watchers
     * check it and it is passed to the adapter with every refresh.
     */
    private int type;
    /**
     * Shared by the text watchers, the search callback and onItemClick; a tapped list position is
     * used directly as an index into this list.
     */
    private List<PoiInfo> infos = new ArrayList<>();
    private SuggestionSearch mSuggestionSearch = null;
    private PoiSearch mPoiSearch = null;
    /**
     * Stays empty unless the caller passes a non-empty city extra, and is sent unchanged as the
     * search city.
     */
    private String cuCity = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        // Only a non-empty city extra replaces the empty default.
        if (!Utils.isEmpty(getIntent().getStringExtra("city"))) {
            cuCity = getIntent().getStringExtra("city");
        }
        inflateLaout(R.layout.activity_address_write);
        //创建 SuggestionSearch 对象
        mSuggestionSearch = SuggestionSearch.newInstance();
        //设置 SuggestionSearch 检索监听者
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        // 初始化POI检索模块，注册检索事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    @Override
    protected void initView() {
        tv_activity_address_write_search = (TextView) findViewById(R.id.tv_activity_address_write_search);
        tv_activity_address_write_startaddress = (EditText) findViewById(R.id.tv_activity_address_write_startaddress);
        tv_activity_address_write_endadress = (EditText) findViewById(R.id.tv_activity_address_write_endadress);
        lv_activity_address_write = (ListView) findViewById(R.id.lv_activity_address_write);
        adapterAddressWrite = new AdapterAddressWrite(this);
        lv_activity_address_write.setAdapter(adapterAddressWrite);
        tv_activity_address_write_startaddress.setOnFocusChangeListener(this);
        tv_activity_address_write_endadress.setOnFocusChangeListener(this);

        // The title picks the mode: the pick-up title makes the start field editable and puts the
        // passed address into the disabled end field, and the destination title does the reverse.
        // Any other title leaves type at 0, so neither watcher searches until a field gains focus
        // and onFocusChange sets it.
        if ("上车点".equals(getIntent().getStringExtra("title"))) {
            type = 1;
            tv_activity_address_write_endadress.setEnabled(false);
            tv_activity_address_write_endadress.setText(getIntent().getStringExtra("address"));
            tv_activity_address_write_startaddress.setText("");
            tv_activity_address_write_startaddress.setFocusable(true);
        } else if ("目的地".equals(getIntent().getStringExtra("title"))) {
            type = 2;
            tv_activity_address_write_startaddress.setEnabled(false);
            tv_activity_address_write_startaddress.setText(getIntent().getStringExtra("address"));
            tv_activity_address_write_endadress.setText("");
            tv_activity_address_write_endadress.setFocusable(true);
        }
        lv_activity_address_write.setOnItemClickListener(this);
        //添加EditText变化监听器
        addEditTextListener();
    }

    /**
     * 开始地址与结束地址输入监听器
     */
    private void addEditTextListener() {
        //开始地址输入框添加输入监听
        tv_activity_address_write_startaddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Searches only while the start field is active and non-empty, so clearing the
                // field starts no search. Each edit starts a new page-0 search; infos is emptied
                // first, so the list is blank while the status text shows the searching message.
                if (1 == type && editable.length() > 0) {
                    infos.clear();
                    adapterAddressWrite.setData(type, infos);
                    tv_activity_address_write_search.setText("正在搜索...");
                    tv_activity_address_write_search.setVisibility(View.VISIBLE);
                    mPoiSearch.searchInCity(new PoiCitySearchOption()
                            .city(cuCity)
                            .keyword(editable.toString())
                            .pageNum(0));
                }
            }
        });
        //结束地址输入框添加输入监听
        tv_activity_address_write_endadress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same flow as the start watcher, but it runs only when type is 2 and reacts to
                // the end field.
                if (2 == type && editable.length() > 0) {
                    infos.clear();
                    adapterAddressWrite.setData(type, infos);
                    tv_activity_address_write_search.setText("正在搜索...");
                    tv_activity_address_write_search.setVisibility(View.VISIBLE);
                    mPoiSearch.searchInCity(new PoiCitySearchOption()
                            .city(cuCity)
                            .keyword(editable.toString())
                            .pageNum(0));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Started for a result with request code 200; the city extra is added only when it is
     * non-empty, otherwise init keeps its empty default.
     */
    public static void launchActivity(final BaseActivity context, String city, String title, String address) {
        Intent in = new Intent(context, ActivityAddressWrite.class);
        in.putExtra("title", title);
        if (!Utils.isEmpty(city)) {
            in.putExtra("city", city);
        }
        in.putExtra("address", address);
        context.startActivityForResult(in, 200);
    }

    /**
     * 列表item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns the tapped PoiInfo under selectAddress with result code 200 and echoes the
        // title, so the caller can tell which end was chosen. The position indexes infos directly.
        Intent intent = new Intent();
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("selectAddress", infos.get(position));
        setResult(200, intent);
        finish();
    }

    /**
     * 焦点改变监听器
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When focus moves into a field, the list is emptied and type switches, so later edits in
        // that field trigger searches. The adapter is refreshed with the old type before type is
        // changed.
        if (v == tv_activity_address_write_startaddress && hasFocus) {
            infos.clear();
            adapterAddressWrite.setData(type, infos);
            type = 1;
        } else if (v == tv_activity_address_write_endadress && hasFocus) {
            infos.clear();
            adapterAddressWrite.setData(type, infos);
            type = 2;
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A result is used only if it is non-null, is not RESULT_NOT_FOUND and has a POI list;
        // entries without a location are skipped. Results are appended to infos, which the watcher
        // cleared before starting the search.
        if (poiResult != null && poiResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND
                && poiResult.getAllPoi() != null) {
            for (PoiInfo info : poiResult.getAllPoi()) {
                if (info.location != null) {
                    infos.add(info);
                }
            }
            tv_activity_address_write_search.setVisibility(View.GONE);
            adapterAddressWrite.setData(type, infos);
        } else {
            // On a miss the status text changes but stays visible, and infos is left as it was.
            tv_activity_address_write_search.setText("没搜到地址...");
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    protected void onDestroy() {
        // Releases the two search clients created in init.
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
        super.onDestroy();
    }
}
