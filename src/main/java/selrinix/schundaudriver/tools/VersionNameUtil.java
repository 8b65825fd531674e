/*
 * Reads this app's installed version name and compares dotted version strings segment by segment
 * as numbers.
 */
package selrinix.schundaudriver.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 当前应用的版本名，及与服务器版本号的比较
 */
public class VersionNameUtil {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An empty string stands for a failed package-info lookup.
        return null == info ? "" : info.versionName;
    }

    /**
     * 版本号server是否比installed新：逐段按数字比较，缺的段算0，如"1.10.0"比"1.9.9"新
     */
    public static boolean isNewer(String installed, String server) {
        String[] a = installed.split("\\."), b = server.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A non-numeric segment, as in "1.0-beta", makes Integer.parseInt throw
            // NumberFormatException.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                // The first differing segment decides: isNewer("1.9.9", "1.10.0") stops at 9
                // versus 10 and returns true.
                return y > x;
            }
        }
        // When all segments are equal, as with "1.2" and "1.2.0", the result is not newer.
        return false;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
