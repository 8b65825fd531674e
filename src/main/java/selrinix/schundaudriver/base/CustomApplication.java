/*
 * Application entry that keeps a static reference to itself and initialises xUtils once at process
 * start. getInstance returns null until onCreate has run.
 */
package selrinix.schundaudriver.base;

import android.app.Application;

import org.xutils.x;

/**
 * 应用入口，初始化xUtils
 */
public class CustomApplication extends Application {

    private static CustomApplication instance;

    public static CustomApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
    }
}
