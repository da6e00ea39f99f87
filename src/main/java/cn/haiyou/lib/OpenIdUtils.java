package cn.haiyou.lib;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import org.cocos2dx.lib.Cocos2dxActivity;

public class OpenIdUtils {
    /**
     * 2 when the app does not hold the permission yet and has to ask for it, 1 when it holds it.
     */
    public static int isNeedRequest(String permission) {
        if (ContextCompat.checkSelfPermission(Cocos2dxActivity.getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        return 2;
    }
}
