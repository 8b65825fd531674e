/*
 * Lets a user pick languages from two grids, each backed by its own LanguageAdapter and list, and
 * then saves the picks. The "from" extra decides the flow: from registration it loads the plain
 * language list (tag 4), shows a skip button, blocks the back key and opens the home screen after
 * saving. Otherwise it requests the list with the user id (tag 5) and finishes after saving. The
 * title bar's right button joins the selected ids from both grids and posts them (tag 6); result
 * code 200 is set on both paths.
 */
package selrinix.schundaudriver.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.adapter.LanguageAdapter;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.LanguageEntity;
import selrinix.schundaudriver.entity.LanguageListEntity;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.LoadingDialog;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.Utils;

/**
 * 语言设置
 *
 */

public class ActivityLanguageEdit extends BaseActivity {
    private GridView gv_activity_language_edit_c;
    private GridView gv_activity_language_edit_f;
    private TextView tv_right;
    private LanguageAdapter languageAdapterC;
    private LanguageAdapter languageAdapterF;
    private List<LanguageEntity> languageEntityListC = new ArrayList<>();
    private List<LanguageEntity> languageEntityListF = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("设置语言");
        // tv_right is kept so onClick can recognise the save tap.
        tv_right = setTitleRight(-1, "完成");

        if ("ActivityRegister".equals(getIntent().getStringExtra("from"))) {
            setTitleLeft(true, -1, "跳过");
        }
        inflateLaout(R.layout.activity_language_edit);
    }

    @Override
    protected void initView() {
        gv_activity_language_edit_c = (GridView) findViewById(R.id.gv_activity_language_edit_c);
        gv_activity_language_edit_f = (GridView) findViewById(R.id.gv_activity_language_edit_f);
        languageAdapterC = new LanguageAdapter(this, languageEntityListC);
        languageAdapterF = new LanguageAdapter(this, languageEntityListF);
        gv_activity_language_edit_c.setAdapter(languageAdapterC);
        gv_activity_language_edit_f.setAdapter(languageAdapterF);

        LoadingDialog.StartWaitingDialog(this);
        // The registration path requests the list with no user id; the other path sends userid and
        // usertype 2, the same pair the save request sends.
        if ("ActivityRegister".equals(getIntent().getStringExtra("from"))) {
            RequestParams requestParams = new RequestParams(getUrl("/register_vc/languagelist"));
            onRequestPost(4, requestParams, new LanguageListEntity());
        } else {
            RequestParams requestParams = new RequestParams(getUrl("/register_vc/selectlanguage"));
            requestParams.addBodyParameter("userid", PreferenceUtils.getUser(this).id);
            requestParams.addBodyParameter("usertype", "2");
            onRequestPost(5, requestParams, new LanguageListEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Both load replies take one path: the two sub-lists are appended to the lists the
        // adapters already hold, then both grids redraw.
        if (4 == tag || 5 == tag) {
            languageEntityListC.addAll(((LanguageListEntity) baseEntity).languageEntityListC);
            languageEntityListF.addAll(((LanguageListEntity) baseEntity).languageEntityListF);
            languageAdapterC.notifyDataSetChanged();
            languageAdapterF.notifyDataSetChanged();
        } else if (6 == tag) {
            // Result code 200 is set before leaving, whether the screen finishes or opens the home
            // screen.
            setResult(200);
            MsgEntity msgEntity = (MsgEntity) baseEntity;
            showToast(msgEntity.message);
            if ("ActivityRegister".equals(getIntent().getStringExtra("from"))) {
                ActivityHome.launchActivity(this, true);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_right) {
            // Builds a colon-separated id string from the selected entries, first in grid C and
            // then in grid F, in list order: selected ids 3 and 7 in C and 12 in F give "3:7:12".
            // The empty check keeps the first id from getting a leading colon. With nothing
            // selected, the string stays empty and is still sent.
            String languageids = "";
            for (LanguageEntity entity : languageEntityListC) {
                if (entity.isSelect) {
                    if (Utils.isEmpty(languageids)) {
                        languageids = entity.id;
                    } else {
                        languageids = languageids + ":" + entity.id;
                    }
                }
            }

            for (LanguageEntity entity : languageEntityListF) {
                if (entity.isSelect) {
                    if (Utils.isEmpty(languageids)) {
                        languageids = entity.id;
                    } else {
                        languageids = languageids + ":" + entity.id;
                    }
                }
            }

            LoadingDialog.StartWaitingDialog(this);
            RequestParams requestParams = new RequestParams(getUrl("/register_vc/setlanguage"));
            requestParams.addBodyParameter("userid", PreferenceUtils.getUser(this).id);
            requestParams.addBodyParameter("usertype", "2");
            requestParams.addBodyParameter("languageids", languageids);
            onRequestPost(6, requestParams, new MsgEntity());
            // After the request is queued, logs its URI and every body parameter, including the
            // user id, as key and value pairs at info level.
            Log.i("panther", requestParams.getUri());
            for (int i = 0; i < requestParams.getBodyParams().size(); i++) {
                Log.i("panther" + i, "参数" + i + "===" + requestParams.getBodyParams().get(i).key + "====" + requestParams.getBodyParams().get(i).value);
            }
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 如果是注册的请求，屏蔽掉返回键
        return "ActivityRegister".equals(getIntent().getStringExtra("from")) ? true : super.onKeyUp(keyCode, event);
    }

    /**
     * Opens the screen for a result with request code 200; the "from" value picks the registration
     * or the edit flow.
     */
    public static void launchActivity(BaseActivity context, String from) {
        Intent intent = new Intent(context, ActivityLanguageEdit.class);
        intent.putExtra("from", from);
        context.startActivityForResult(intent, 200);
    }
}
