/*
 * Application entry point that installs MultiDex, sets up the HookUtils MAC hook at startup and
 * runs the rest of initialization only if the stored isAgreePrivate flag is true.
 */
package cn.ss911.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

public class MainApplication extends MultiDexApplication {
    static MainApplication ctx;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;

        HookUtils.hookMacAddress("ss_Application", getApplicationContext());

        SharedPreferences sp = getSharedPreferences("ss911_sp", Context.MODE_PRIVATE);
        // Defaults to false, so on a first launch realdInitApp is skipped here.
        boolean isUserAgreed = sp.getBoolean("isAgreePrivate", false);
        if (isUserAgreed) {
            HookUtils.isCanGetMac = true;
            realdInitApp();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    protected void realdInitApp() {
        Log.d("ss911", "realdInitApp0");
        // The flag is set here as well, so it holds however realdInitApp is reached, before
        // BugLyUtils.init runs.
        HookUtils.isCanGetMac = true;
        BugLyUtils.init(this);
    }
}
