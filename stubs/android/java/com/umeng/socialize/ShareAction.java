// Stand-in for the share service's share panel: hands the link or image, with a web link's thumbnail, to Android's share sheet; UMShareAPI reports the result.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareAction {
    /** Request code of the share sheet; its result comes back through UMShareAPI.onActivityResult. */
    static final int REQUEST_SHARE = 0x5348;
    private final Activity activity;
    private String title = "";
    private String text = "";
    private String url = "";
    private Bitmap thumb;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        title = web.getTitle() == null ? "" : web.getTitle();
        text = web.getDescription() == null ? "" : web.getDescription();
        url = web.toUrl() == null ? "" : web.toUrl();
        thumb = web.getThumb() == null ? null : web.getThumb().getBitmap();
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
        if (thumb != null) {
            // the thumbnail goes as the sheet's preview picture: a content link to a copy in the cache
            File file = new File(activity.getCacheDir(), "share/thumb.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError(platform, e);
                }
                return;
            }
            send.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file), "text/plain");
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        UMShareAPI.pending = listener;
        UMShareAPI.platform = platform;
        activity.startActivityForResult(Intent.createChooser(send, title), REQUEST_SHARE);
    }
}
