/*
 * Application that runs PushUtil.applInit after MainApplication's startup.
 */
package cn.ss911.android;

public class KillerApplication extends MainApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        PushUtil.applInit(this);
    }
}
