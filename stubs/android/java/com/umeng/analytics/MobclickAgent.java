// Stand-in for Umeng's analytics SDK (the served jar fails bytecode verification under Robolectric): takes page resumes and pauses, sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
