/*
 * Base for every screen. onCreate sets a shared layout with a title bar and a content frame, and
 * registers the page with CloseMe. It then calls the subclass's init and initView in that order.
 * POST requests go through onRequestPost, which keeps the xUtils Cancelable under the tag and
 * sends replies to onSuccess or onFailure with the same int tag. Subclasses override those
 * callbacks and call super first, so the waiting dialog is always stopped. The left title button
 * finishes the page.
 */
package selrinix.schundaudriver.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.network.RequsetUtils;
import selrinix.schundaudriver.tools.CloseMe;
import selrinix.schundaudriver.tools.LoadingDialog;

/**
 * 所有页面的基类：标题栏、内容布局、网络请求
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        RequsetUtils.OnNetRequsetListening {

    private View rl_base_title;
    private TextView tv_base_left, tv_base_title, tv_base_right;
    private FrameLayout fl_base_content;
    /**
     * Holds the Cancelables keyed by the request tag as text. A new post with the same tag
     * replaces the earlier entry, so cancel can reach only the latest one.
     */
    private final Map<String, Callback.Cancelable> requests = new HashMap<>();

    /** 服务器地址，系统属性 server.url 可改 */
    public static String getServerUrl() {
        // Returns the system property when it is set, otherwise the built-in default. getUrl
        // appends a path such as "/other_vc/cancellation" directly to it.
        return System.getProperty("server.url", "http://203.0.113.10:8080/ssm");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that CloseMe.close() can finish this page. It is removed again in
        // onDestroy.
        CloseMe.add(this);
        setContentView(R.layout.activity_base);
        rl_base_title = findViewById(R.id.rl_base_title);
        tv_base_left = (TextView) findViewById(R.id.tv_base_left);
        tv_base_title = (TextView) findViewById(R.id.tv_base_title);
        tv_base_right = (TextView) findViewById(R.id.tv_base_right);
        fl_base_content = (FrameLayout) findViewById(R.id.fl_base_content);
        tv_base_left.setOnClickListener(this);
        // init runs before initView. Subclasses inflate their layout in init, so the views they
        // look up in initView already exist.
        init(savedInstanceState);
        initView();
    }

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void initView();

    /**
     * Attaches the page layout as a child of the content frame (attachToRoot true), below the
     * title bar.
     */
    protected void inflateLaout(int layoutId) {
        LayoutInflater.from(this).inflate(layoutId, fl_base_content, true);
    }

    protected void hideTitle() {
        rl_base_title.setVisibility(View.GONE);
    }

    protected void setTitle(String title) {
        tv_base_title.setText(title);
    }

    /**
     * A drawableId of -1 clears any left icon. INVISIBLE hides the button but keeps its space in
     * the layout.
     */
    protected void setTitleLeft(boolean show, int drawableId, String text) {
        tv_base_left.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (-1 != drawableId) {
            tv_base_left.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        } else {
            tv_base_left.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        tv_base_left.setText(text);
    }

    /**
     * Unlike the left side, -1 keeps whatever icon was already set. The view is returned so the
     * subclass can compare it in onClick, where its clicks arrive.
     */
    protected TextView setTitleRight(int drawableId, String text) {
        tv_base_right.setVisibility(View.VISIBLE);
        if (-1 != drawableId) {
            tv_base_right.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }
        tv_base_right.setText(text);
        tv_base_right.setOnClickListener(this);
        return tv_base_right;
    }

    /** 透明背景、无标题的页面 */
    protected void isTransparency() {
        // Hides the title, then makes both the window and the root layout transparent, so the page
        // below shows through.
        hideTitle();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.ll_base_root).setBackgroundColor(Color.TRANSPARENT);
    }

    protected String getUrl(String path) {
        return getServerUrl() + path;
    }

    /**
     * The int tag becomes the map key, e.g. 68 gives "68". RequsetUtils gets the entity to fill
     * and this page as listener, and reports back with the same tag.
     */
    protected void onRequestPost(int tag, RequestParams params, BaseEntity entity) {
        requests.put("" + tag, x.http().post(params, new RequsetUtils(entity, this, tag)));
    }

    protected void cancel(String tag) {
        // Removing before cancelling means a second call with the same tag finds nothing and does
        // nothing.
        Callback.Cancelable cancelable = requests.remove(tag);
        if (null != cancelable) {
            cancelable.cancel();
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected String getString(TextView textView) {
        // Surrounding whitespace is trimmed, so "  ab " gives "ab" and blank input gives "".
        return textView.getText().toString().trim();
    }

    protected boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    @Override
    public void onClick(View view) {
        // Subclasses call super.onClick first so that the back button keeps working.
        if (view == tv_base_left) {
            finish();
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // The base handling only stops the waiting dialog. Subclasses call super, then branch on
        // the tag.
        LoadingDialog.stop_WaitingDialog();
    }

    @Override
    public void onFailure(MsgEntity entity, int tag) {
        LoadingDialog.stop_WaitingDialog();
        // Stops the dialog, then shows the server's message from the MsgEntity.
        showToast(entity.message);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so that CloseMe never holds a destroyed page.
        CloseMe.remove(this);
        super.onDestroy();
    }
}
