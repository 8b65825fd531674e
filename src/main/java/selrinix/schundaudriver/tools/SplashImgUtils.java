/*
 * Downloads a splash image with xUtils into the app's private files directory and, on success,
 * stores the saved file's path through PreferenceUtils. A failure is only logged, and any
 * previously stored path stays as it was.
 */
package selrinix.schundaudriver.tools;

import android.content.Context;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载闪屏图片到应用的files目录，下载完成后保存本地路径，下次启动时显示
 */
public class SplashImgUtils {

    public static void downloadImagesByUrl(final Context context, String url) {
        RequestParams params = new RequestParams(url);
        // The file is named after the URL's last path segment, so ".../img/a.png" becomes
        // "splash_a.png"; a URL without '/' is used whole.
        params.setSaveFilePath(new File(context.getFilesDir(), "splash_" + url.substring(url.lastIndexOf('/') + 1)).getAbsolutePath());
        params.setAutoRename(false);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                PreferenceUtils.saveSplashImg(context, result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.i("闪屏图片下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
