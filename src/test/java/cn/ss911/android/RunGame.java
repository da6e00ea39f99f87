/*
 * Launches the app's launcher activity under Robolectric and prints every log line, plus any
 * permission request, as a manual way to watch startup. It resolves the MAIN/LAUNCHER intent
 * within this package, builds the resolved activity class with that same intent, and idles the
 * main looper so posted startup work runs before anything is printed.
 */
package cn.ss911.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, with Robolectric as the host, and prints its log. Not a test:
 * run it by name (README).
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame {
    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        // The class name comes from the resolved launcher entry, so the cast to an Activity
        // subclass matches what the manifest declares.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launcher.activityInfo.name), main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Null when startup asked for no permissions.
        if (request != null) {
            System.out.println("permission request " + request.requestCode + ": " + Arrays.toString(request.requestedPermissions));
        }
    }
}
