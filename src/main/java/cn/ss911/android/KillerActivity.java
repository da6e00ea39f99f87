/*
 * Game activity that adds OperateCenter setup through CommonPlat.init after MainActivity's own
 * onCreate work.
 */
package cn.ss911.android;

import android.os.Bundle;
import android.widget.RelativeLayout;

public class KillerActivity extends MainActivity {
    private static RelativeLayout splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonPlat.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    static void removeSplash() {
    }
}
