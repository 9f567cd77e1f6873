package cn.zennelin.base.main;

import android.app.Application;

/**
 * Base of the app's Application: the library's classes reach the running application through
 * getInstance(), set once the application is created.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
