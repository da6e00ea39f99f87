/*
 * Helpers that check and request runtime permissions and open app settings or an app-market page,
 * always acting on the current Cocos2dx activity. They take int flags or JSON strings and return 1
 * for success and 0 otherwise.
 */
package cn.ss911.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import cn.haiyou.lib.HYHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class HYUtils {
    /**
     * Returns 1 if the permission is already granted. Otherwise returns 0 and, when isRequest is
     * 1, starts an asynchronous request with code 2010; its answer arrives later through the
     * activity's permission callback, not through this return value.
     */
    public static int checkPermissionRecordAudio(int isRequest) {
        String[] permission = {Manifest.permission.RECORD_AUDIO};
        if (HYHelper.checkPermission(Cocos2dxHelper.getActivity(), permission)) {
            return 1;
        } else {
            if (isRequest == 1) {
                HYHelper.requestPermissions(Cocos2dxHelper.getActivity(), permission, 2010);
            }
            return 0;
        }
    }

    /**
     * Same pattern as checkPermissionRecordAudio, using request code 2011.
     */
    public static int checkPermissionWriteExternal(int isRequest) {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (HYHelper.checkPermission(Cocos2dxHelper.getActivity(), permission)) {
            return 1;
        } else {
            if (isRequest == 1) {
                HYHelper.requestPermissions(Cocos2dxHelper.getActivity(), permission, 2011);
            }
            return 0;
        }
    }

    public static void jumpToAppSetting() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Context ctx = Cocos2dxHelper.getActivity();
        // The two branches cover every API level: GINGERBREAD and later use the app-details
        // settings action, earlier levels the older InstalledAppDetails screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", ctx.getPackageName());
        }

        ctx.startActivity(intent);
    }

    public static int launchAppDetail(String msg) {
        try {
            Context ctx = Cocos2dxHelper.getActivity();
            JSONObject info = new JSONObject(msg);
            // msg is JSON with the market app's package in mk and an optional target package in
            // pk, which defaults to this app's package. Any failure, including no activity able to
            // handle the intent, is caught and yields 0.
            String mk = info.getString("mk"); // 应用市场包名
            String pk = ctx.getPackageName();
            if (info.has("pk")) {
                pk = info.getString("pk");
            }
            Uri uri = Uri.parse("market://details?id=" + pk);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage limits resolution of the intent to that market app.
            intent.setPackage(mk);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
