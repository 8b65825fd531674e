// Stand-in for the push service's client: setAlias does nothing; no network.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void setAlias(Context context, String alias, String category) {
    }
}
