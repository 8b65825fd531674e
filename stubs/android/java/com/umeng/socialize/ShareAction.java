// Stand-in for the share service's share panel: hands the link or image to Android's share sheet and reports the result.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private String title = "";
    private String text = "";
    private String url = "";
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        title = web.getTitle() == null ? "" : web.getTitle();
        text = web.getDescription() == null ? "" : web.getDescription();
        url = web.toUrl() == null ? "" : web.toUrl();
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        url = image.toUrl() == null ? "" : image.toUrl();
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        // The share sheet stands for the panel; the result is reported for its first listed platform.
        final SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.isEmpty() ? url : text + "\n" + url);
        activity.startActivity(Intent.createChooser(send, title));
        final UMShareListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onResult(platform));
        }
    }
}
