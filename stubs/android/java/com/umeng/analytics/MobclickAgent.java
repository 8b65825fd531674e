// Stand-in for Umeng's analytics SDK (the served jar fails bytecode verification under Robolectric): counts page resumes and pauses, sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static int resumed;
    public static int paused;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        paused++;
    }
}
