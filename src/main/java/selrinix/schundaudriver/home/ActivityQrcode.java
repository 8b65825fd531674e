/*
 * Displays a QR code image from a URL passed in the Intent and lets the user share that image.
 * launchActivity stores the URL under the "imgurl" extra, and initView reads it back and loads it
 * into the image view. The share button builds a share panel for that same URL, and
 * umShareListener turns the outcome into a toast.
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.xutils.x;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.tools.Logger;
import selrinix.schundaudriver.tools.Utils;

/**
 * 二维码界面
 */
public class ActivityQrcode extends BaseActivity {
    private Button bt_qrcode_share;
    private ImageView iv_qrcode_img;
    /**
     * Set once in initView from the launching Intent. The image load and the share both use it, so
     * a missing extra affects both.
     */
    private String imgurl;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_qrcode);
    }

    @Override
    protected void initView() {
        setTitle("分享赚钱");
        imgurl = getIntent().getStringExtra("imgurl");
        bt_qrcode_share = (Button) findViewById(R.id.bt_qrcode_share);
        iv_qrcode_img = (ImageView) findViewById(R.id.iv_qrcode_img);
        bt_qrcode_share.setOnClickListener(this);
        x.image().bind(iv_qrcode_img, imgurl, Utils.getSImageOptions(this, R.mipmap.ic_launcher));
    }

    public static void launchActivity(BaseActivity context, String url) {
        Intent intent = new Intent(context, ActivityQrcode.class);
        intent.putExtra("imgurl", url);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to UMShareAPI as well as to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_qrcode_share:
                UMImage umImage = new UMImage(this, imgurl);
                // The panel offers four platforms, and the outcome is reported to umShareListener.
                new ShareAction(this).withMedia(umImage)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).open();
                break;

        }
    }

    /**
     * Created together with the activity, so it exists before any click can use it. Only result,
     * error and cancel show a toast; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }


        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            // Logs the throwable alongside the failure toast.
            Logger.i("_______" + throwable + "错误信息");
            showToast("分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享取消了");
        }
    };

}
