/*
 * Base game activity. On creation it stores itself in mSelf, enables MAC reads in HookUtils,
 * starts push and asks for the runtime permissions that OpenIdUtils flags. It also turns
 * picture-selector results into a comma-separated path list sent to script, downsizing the images
 * when PictureSelectUtil limits are set.
 */
package cn.ss911.android;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import cn.haiyou.lib.HYAndroidUtils;
import cn.haiyou.lib.OpenIdUtils;
import cn.ss911.android.pictureselector.PictureSelectUtil;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class MainActivity extends AppActivity {
    static MainActivity mSelf;
    protected boolean isRequestNeedPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelf = this;

        HookUtils.isCanGetMac = true;
        //init push
        PushUtil.realInit2();

        requestNeedPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果回调
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            String result = "";
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : selectList) {
                // The last applicable path wins: the cut path replaces the original, the
                // compressed path replaces the cut one, and donwSize output replaces both when
                // both limits are positive.
                String path = media.getPath();
                if (media.isCut()) {
                    path = media.getCutPath();
                }
                if (media.isCompressed()) {
                    path = media.getCompressPath();
                }
                if (PictureSelectUtil.maxWidth > 0 && PictureSelectUtil.maxHeight > 0) {
                    path = PictureSelectUtil.donwSize(path, PictureSelectUtil.maxWidth, PictureSelectUtil.maxHeight);
                }
                // Adds a comma before every path after the first, so a.jpg then b.jpg gives
                // "a.jpg,b.jpg"; an empty selection sends an empty string.
                if (!"".equals(result)) {
                    result += ",";
                }
                result += path;
                Log.d("ss911pic", path);
            }
            HYAndroidUtils.sendToJs("pictureSelectRT", result);
            // Limits are cleared after each result, so the next selection is not resized unless
            // new limits are set.
            PictureSelectUtil.maxWidth = 0;
            PictureSelectUtil.maxHeight = 0;
        }
    }

    private void requestNeedPermission() {
        // Runtime permission requests apply only from API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (OpenIdUtils.isNeedRequest(Manifest.permission.READ_PHONE_STATE) == 2)
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            if (OpenIdUtils.isNeedRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2)
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (OpenIdUtils.isNeedRequest(Manifest.permission.READ_EXTERNAL_STORAGE) == 2)
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (OpenIdUtils.isNeedRequest(Manifest.permission.RECORD_AUDIO) == 2)
                permissions.add(Manifest.permission.RECORD_AUDIO);

            // All flagged permissions go in one request with code 1092; isRequestNeedPermission
            // records that the request was issued.
            if (!permissions.isEmpty()) {
                isRequestNeedPermission = true;
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1092);
            }
        }
    }

    protected void userAgreed() {
        Log.d("ss911", "mainActivity userAgreed");
    }
}
