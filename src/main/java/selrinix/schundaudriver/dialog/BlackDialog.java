/*
 * Shows a popup window centred over the given map view. Each call builds a new window and does not
 * check whether one is already showing.
 */
package selrinix.schundaudriver.dialog;

import android.content.Context;
import android.view.Gravity;

import com.baidu.mapapi.map.MapView;

import selrinix.schundaudriver.widget.dialog.BlackFlagPopWindow;

public class BlackDialog {


    //显示消息通知(弹窗)
    public static void showNotification(MapView mMapView, Context context) {
        BlackFlagPopWindow blackflagPopWindow = new BlackFlagPopWindow(context);
            blackflagPopWindow.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
    }

}
