/*
 * Keeps one app-wide loading dialog with a spinning image in static fields. StartWaitingDialog
 * builds it on first use or reshows a hidden one. stop_WaitingDialog clears the animation,
 * dismisses the dialog and nulls every field, so the next start builds a new dialog. Cancelling,
 * or pressing Back or Home, routes to stop_WaitingDialog, so a close by the user ends in the same
 * teardown.
 */
package selrinix.schundaudriver.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import selrinix.schundaudriver.R;

public class LoadingDialog {

    /**
     * Non-null while a dialog is held, and tied to the context of the first start after each stop.
     */
    private static Dialog nDialog = null;
    public static ImageView loadingImage;
    public static Animation animation;

    public static void StartWaitingDialog(Context context) {
        if (nDialog == null) {
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            loadingImage = (ImageView) v.findViewById(R.id.iv_dialog_loadingimg);
            animation = AnimationUtils.loadAnimation(context, R.anim.dialog_load_one);
            animation.setInterpolator(new LinearInterpolator());
            // The animation starts before the dialog is shown, so the image is already spinning
            // when it appears.
            loadingImage.startAnimation(animation);
            nDialog = new Dialog(context, R.style.loading_dialog);
            nDialog.setContentView(v, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            nDialog.setCancelable(true);
            nDialog.show();
        } else {
            // An existing dialog is reshown only when hidden; a second start while it is showing
            // has no visible effect, and the animation restarts only when it is reshown.
            if (!nDialog.isShowing()) {
                loadingImage.startAnimation(animation);
                nDialog.show();
            }
        }
        // Listeners are set again on every start and replace the earlier ones on the same dialog.
        addListener();
    }

    public static void stop_WaitingDialog() {
        // Both must be non-null; after one stop they are null, so a repeated stop skips this
        // block.
        if (null != animation && loadingImage != null) {
            loadingImage.clearAnimation();
            loadingImage = null;
            animation = null;
        }
        if (null != nDialog) {
            nDialog.dismiss();
            // Nulling the dialog forces the next start to inflate a fresh view with its new
            // context.
            nDialog = null;
        }
    }

    private static void addListener() {
        nDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LoadingDialog.stop_WaitingDialog();
            }
        });
        nDialog.setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes Back and Home after the teardown, so the
                        // dialog's default cancel handling does not run on top of it.
                        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
                            stop_WaitingDialog();
                            return true;
                        }
                        return false;
                    }
                }
        );
    }
}
