// Stand-in for the share service's Weibo callback screen: a plain Activity (shares go through Android's share sheet).
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
