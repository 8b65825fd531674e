/*
 * Shows a web page in a WebView, with the title and address that launchActivity passes as the
 * "title" and "url" extras, and a progress bar that follows page loading.
 */
package selrinix.schundaudriver.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;

public class ActivityWeb extends BaseActivity {
    private WebView wb_activity_no_function_web;
    private ProgressBar pb_activity_no_function_web;
    private LinearLayout ll_fragment_my_coupon_no_data;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_web);
        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initView() {
        wb_activity_no_function_web = (WebView) findViewById(R.id.wb_activity_no_function_web);
        pb_activity_no_function_web = (ProgressBar) findViewById(R.id.pb_activity_no_function_web);

        WebSettings webSettings = wb_activity_no_function_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        wb_activity_no_function_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {  // Update the progress bar with page loading progress
                super.onProgressChanged(view, newProgress);
                // The bar is hidden only when progress reaches 100. Any later lower value, such as
                // the start of a new page load, shows it again.
                if (100 == newProgress) {
                    pb_activity_no_function_web.setVisibility(View.GONE);
                } else {
                    pb_activity_no_function_web.setVisibility(View.VISIBLE);
                    pb_activity_no_function_web.setProgress(newProgress);
                }
            }
        });
        // The page is loaded only after the progress callback is attached, so the first progress
        // updates reach the bar.
        wb_activity_no_function_web.loadUrl(getIntent().getStringExtra("url"));

    }

    /**
     * Both extras must be set: init reads the title and initView reads the url from this same
     * intent.
     */
    public static void launchActivity(Activity context, String title, String url) {
        Intent intent = new Intent(context, ActivityWeb.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


}
