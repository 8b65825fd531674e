/*
 * Keeps a static list of activities registered through add, and close finishes all of them and
 * then empties the list.
 */
package selrinix.schundaudriver.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，退出登录时一起关闭
 */
public class CloseMe {

    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void close() {
        // Iterates over a copy so that remove calls made while finishing cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
