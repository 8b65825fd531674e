/*
 * Shows a share screen whose three buttons each fetch share content from the server and then open
 * the Umeng share panel for QQ, QZone, WeChat and WeChat Moments. The share and login buttons post
 * the user id to the share-URL endpoint under tag 45. The register button posts the user id with
 * user type "2" to the recommend endpoint under tag 79. onSuccess matches the tag and turns the
 * returned ShareEntity into a web link card, and umShareListener reports the outcome as a toast.
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.ShareEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.tools.LoadingDialog;

public class ActivityShare extends BaseActivity {

    private TextView tv_activity_share;
    private TextView tv_activity_register_go_share;
    private TextView tv_activity_login_go_share;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("分享");
        inflateLaout(R.layout.activity_share);
    }

    @Override
    protected void initView() {
        tv_activity_share = (TextView) findViewById(R.id.tv_activity_share);
        tv_activity_register_go_share = (TextView) findViewById(R.id.tv_activity_register_go_share);
        tv_activity_login_go_share = (TextView) findViewById(R.id.tv_activity_login_go_share);

        tv_activity_share.setOnClickListener(this);
        tv_activity_register_go_share.setOnClickListener(this);
        tv_activity_login_go_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // These two buttons send the same request; the numeric tag passed to onRequestPost is the
        // value onSuccess later matches to pick its branch.
        if (v == tv_activity_share || v == tv_activity_login_go_share) {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("/other_vc/shareurl"));
            params.addBodyParameter("id", UserEntity.id);
            onRequestPost(45, params, new ShareEntity());
        } else if (v == tv_activity_register_go_share) {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("/shareRecommend/shareRecommendUrl"));
            params.addBodyParameter("userId", UserEntity.id);
            // The recommend endpoint gets user type "2" as a fixed value, the same value the
            // wallet requests send.
            params.addBodyParameter("userType", "2");
            onRequestPost(79, params, new ShareEntity());
        }
    }

    // 分享结果回调
    private UMShareListener umShareListener = new UMShareListener() {
        // Only the three terminal callbacks act, each showing one toast for success, failure or
        // cancel; the start callback does nothing.
        @Override
        public void onStart(SHARE_MEDIA share_media) {//   分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享取消了");
        }
    };

    @Override
    public void onSuccess(BaseEntity baseEntity, int Tag) {
        super.onSuccess(baseEntity, Tag);
        // Both tags build the same card, and only the endpoint that produced the ShareEntity
        // differs. The app's launcher icon is decoded as the thumbnail, and shareurl, sharetitle
        // and shareText fill the link, title and description.
        if (45 == Tag) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            UMImage thumb = new UMImage(this, bmp);

            ShareEntity shareEntity = (ShareEntity) baseEntity;
            UMWeb web = new UMWeb(shareEntity.shareurl);
            web.setTitle(shareEntity.sharetitle);//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription(shareEntity.shareText);//描述
            // setDisplayList limits the share board to these four platforms and open() shows it;
            // the outcome for the chosen platform arrives at umShareListener.
            new ShareAction(this).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(umShareListener).open();
        } else if (79 == Tag) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            UMImage thumb = new UMImage(this, bmp);

            ShareEntity shareEntity = (ShareEntity) baseEntity;
            UMWeb web = new UMWeb(shareEntity.shareurl);
            web.setTitle(shareEntity.sharetitle);//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription(shareEntity.shareText);//描述
            new ShareAction(this).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(umShareListener).open();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI lets the Umeng SDK finish a share that went through
        // another app, such as QQ, and then call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityShare.class);
        context.startActivity(intent);
    }
}
