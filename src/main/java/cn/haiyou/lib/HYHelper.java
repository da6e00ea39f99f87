/*
 * Checks and requests runtime permissions for an activity through the support library's compat
 * calls; the check stops at the first permission that is not granted.
 */
package cn.haiyou.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class HYHelper {
    /**
     * True only when every permission is granted.
     */
    public static boolean checkPermission(Activity activity, String[] permissions) {
        // An empty array passes, because the loop never runs and the result is true.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
