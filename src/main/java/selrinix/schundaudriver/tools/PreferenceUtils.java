/*
 * Static read and write helpers over three SharedPreferences files: config for boolean flags,
 * pre_login for the login name, password and a JSON copy of the driver, and splash_img for a
 * splash image path. Every write commits at once. Every read returns a fixed fallback when nothing
 * is stored: the given default, an empty string or an empty UserEntity. saveUser(context, json)
 * and getUser form a pair, and clearUser blanks the name and password and removes that JSON.
 */
package selrinix.schundaudriver.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import selrinix.schundaudriver.entity.UserEntity;

public class PreferenceUtils {
    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static final String PREF_NAME = "config";

    public static void setBoolean(Context ctx, String key, boolean value) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and returns a success flag, which is ignored here.
        sp.edit().putBoolean(key, value).commit();
    }

    private static String pre_login="pre_login";
    private static String userusmkey="usm";
    private static String userpswkey="psw";

    public static void saveUser(Context context,String username,String password)
    {
        SharedPreferences  framKey = context.getSharedPreferences(pre_login,context.MODE_PRIVATE);
        SharedPreferences.Editor editor = framKey.edit();

        // Each commit writes its own pending change, so after both commits the file holds the name
        // and the password.
        editor.putString(userusmkey, username).commit();
        editor.putString(userpswkey, password).commit();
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

        // Name and password are set to empty strings rather than removed, which the getters return
        // exactly as they would for absent keys; the user JSON is removed outright.
        framKey.edit().putString(userusmkey, "").
                putString(userpswkey, "").
                remove(userkey).
                commit();
    }
    /**
     * Static initialisers run in textual order, but clearUser reads this key only when called, so
     * declaring it below clearUser has no effect.
     */
    private static String userkey="user";

    /** 保存登录的司机，json为UserEntity.getUser()的结果 */
    public static void saveUser(Context context, String json) {
        // Overwrites any earlier JSON, so only the last saved driver is kept.
        context.getSharedPreferences(pre_login, Context.MODE_PRIVATE).edit().putString(userkey, json).commit();
    }

    /** 取保存的司机，没有保存时返回空的UserEntity */
    public static UserEntity getUser(Context context) {
        UserEntity userEntity = new UserEntity();
        String json = context.getSharedPreferences(pre_login, Context.MODE_PRIVATE).getString(userkey, "");
        // Empty means nothing was saved or the user was cleared, so the empty entity is returned
        // as is.
        if (!TextUtils.isEmpty(json)) {
            try {
                // Malformed JSON makes the JSONObject constructor throw; the stack trace is
                // printed and the still-empty entity is returned.
                userEntity.initWithJson(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userEntity;
    }

    private static String splash_img="splash_img";
    private static String imgsrc="imgsrc";
    /**
     * Overwrites the single stored path; getSplash_img returns an empty string until a path has
     * been saved.
     */
    public static void saveSplashImg(Context context,String imgPath) {
        SharedPreferences  framKey = context.getSharedPreferences(splash_img,context.MODE_PRIVATE);
        SharedPreferences.Editor editor = framKey.edit();
        editor.putString(imgsrc, imgPath).commit();
    }
    public static String getSplash_img(Context context)
    {
        SharedPreferences  framKey = context.getSharedPreferences(splash_img,
                context.MODE_PRIVATE);
        String img = framKey.getString(imgsrc, "");
        return img;
    }
}
