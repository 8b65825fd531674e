// Stand-in for the share service's API entry: activity results need no handling, as shares go through Android's share sheet.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ShareAction reports the result itself once the share sheet is shown.
    }
}
