// Stand-in for the share service's image: an image given by URL or as a bitmap (a web link's thumbnail).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private String url;
    private Bitmap bitmap;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String toUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
