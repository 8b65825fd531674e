package selrinix.schundaudriver.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static final String PREF_NAME = "config";

    public static void setBoolean(Context ctx, String key, boolean value) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).commit();
    }

    private static String pre_login="pre_login";
    private static String userusmkey="usm";
    private static String userpswkey="psw";

    public static void saveUser(Context context,String username,String password)
    {
        SharedPreferences  framKey = context.getSharedPreferences(pre_login,context.MODE_PRIVATE);
        SharedPreferences.Editor mPreferences = framKey.edit();

        mPreferences.putString(userusmkey, username).commit();
        mPreferences.putString(userpswkey, password).commit();
    }

    public static String getUserUsm(Context context)
    {
        SharedPreferences  framKey = context.getSharedPreferences(pre_login,
                context.MODE_PRIVATE );

        String usm = framKey.getString(userusmkey, "");
        return usm;
    }

    public static String getUserPsw(Context context)
    {
        SharedPreferences  framKey = context.getSharedPreferences(pre_login,
                context.MODE_PRIVATE);
        String psw = framKey.getString(userpswkey, "");
        return psw;
    }

    public static void clearUser(Context context)
    {
        SharedPreferences  framKey = context.getSharedPreferences(pre_login,
                context.MODE_PRIVATE );

        framKey.edit().putString(userusmkey, "").
                putString(userpswkey, "").
                commit();
    }
    private static String splash_img="splash_img";
    private static String imgsrc="imgsrc";
    public static void saveSplashImg(Context context,String miaods) {
        SharedPreferences  framKey = context.getSharedPreferences(splash_img,context.MODE_PRIVATE);
        SharedPreferences.Editor mPreferences = framKey.edit();
        mPreferences.putString(imgsrc, miaods).commit();
    }
    public static String getSplash_img(Context context)
    {
        SharedPreferences  framKey = context.getSharedPreferences(splash_img,
                context.MODE_PRIVATE);
        String img = framKey.getString(imgsrc, "");
        return img;
    }
}
