/*
 * Robolectric tests for the shell helpers the script calls: picture picking and downsizing,
 * permission checks, settings and market pages, the clipboard, messages to Lua, push tags and the
 * browser. setUp builds a started KillerActivity, idles the looper and clears the intents its
 * startup launched, so getNextStartedActivity only sees what a test triggers. It also opens the
 * script gate and clears the stored Lua handler. pick feeds a picker result to the activity and
 * parses the single script message back out of the bridge's log line.
 */
package cn.ss911.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import cn.haiyou.lib.HYAndroidUtils;
import cn.ss911.android.pictureselector.PictureSelectUtil;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.ss911.android.CommonPlatTest.logs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private KillerActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(KillerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clearNextStartedActivities();
        HYAndroidUtils.isCanSendToJs = true;
        // With handler 0 and function 0, nothing is sent to Lua;
        // luaMessagesGoToTheGivenFunctionOrTheStoredHandler relies on this.
        Utils.luaHandler = 0;
    }

    private String pick(LocalMedia... media) throws Exception {
        // The selection travels as a list extra under the picker's result key, delivered with
        // CHOOSE_REQUEST and RESULT_OK.
        Intent data = new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(media)));
        activity.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, data);
        String js = logs("Cocos2dxJavascriptJavaBridge").get(0);
        // The logged line is the script call; the text between the first '(' and the last ')' is
        // the JSON message map.
        JSONObject msg = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals("pictureSelectRT", msg.getString("cmd"));
        return msg.getString("msg");
    }

    @Test
    public void pickedPicturesGoToTheScriptJoinedByCommasPreferringCompressedThenCut() throws Exception {
        // Each picked item gives one path: the compressed one if set, else the cut one, else the
        // original.
        assertEquals("a.jpg,b_min.jpg,c_cut.jpg", pick(new LocalMedia("a.jpg", null, null),
                new LocalMedia("b.jpg", "b_cut.jpg", "b_min.jpg"), new LocalMedia("c.jpg", "c_cut.jpg", null)));
    }

    @Test
    public void maxSizesDownsizeTheNextPickOnly() throws Exception {
        File big = folder.newFile("big.png");
        // A 400x200 picture in a 100x100 box scales by min(100/400, 100/200) = 0.25, giving
        // 100x50; the 80x40 one already fits and keeps its path.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", big);
        File small = folder.newFile("small.png");
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", small);
        PictureSelectUtil.maxWidth = 100;
        PictureSelectUtil.maxHeight = 100;
        String[] paths = pick(new LocalMedia(big.getPath(), null, null), new LocalMedia(small.getPath(), null, null)).split(",");
        assertNotEquals(big.getPath(), paths[0]);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths[0], bounds);
        assertEquals(100, bounds.outWidth);
        assertEquals(50, bounds.outHeight);
        assertEquals(small.getPath(), paths[1]);
        // Both limits are back to 0 after the pick, so the next pick is not downsized.
        assertEquals(0, PictureSelectUtil.maxWidth + PictureSelectUtil.maxHeight);
    }

    @Test
    public void permissionChecksAnswerGrantedOrAskWhenTold() {
        // Argument 0 only checks: with RECORD_AUDIO missing it answers 0 and asks nothing new.
        // Argument 1 also requests the permission with code 2010. Once the permission is granted,
        // the answer is 1.
        assertEquals(0, HYUtils.checkPermissionRecordAudio(0));
        assertNotEquals(2010, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, HYUtils.checkPermissionRecordAudio(1));
        assertEquals(2010, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(1, HYUtils.checkPermissionRecordAudio(1));
    }

    @Test
    public void settingsAndMarketPagesOpenForThisApp() {
        // The settings page opens with this app's package as its data.
        HYUtils.jumpToAppSetting();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:cn.ss911.android.m4399", settings.getDataString());

        // mk names the market app that handles the page, and pk, when present, replaces this app's
        // id; without mk nothing starts and the answer is 0.
        assertEquals(1, HYUtils.launchAppDetail("{\"mk\":\"com.market\"}"));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=cn.ss911.android.m4399", market.getDataString());
        assertEquals("com.market", market.getPackage());
        assertEquals(1, HYUtils.launchAppDetail("{\"mk\":\"com.market\",\"pk\":\"com.other\"}"));
        assertEquals("market://details?id=com.other", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(0, HYUtils.launchAppDetail("{\"pk\":\"com.other\"}"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clipboardCopyIsReadBack() {
        // getClipboardString is expected to return what readPasteboard read back from the
        // clipboard.
        Utils.copyToPasteboard("复制 text");
        Utils.readPasteboard();
        assertEquals("复制 text", Utils.getClipboardString());
    }

    @Test
    public void luaMessagesGoToTheGivenFunctionOrTheStoredHandler() throws Exception {
        Utils.sendToLuaString(0, "nobody");
        assertTrue(logs("Cocos2dxLuaJavaBridge").isEmpty());
        Utils.sendToLua(7, "cmd1", "v1");
        List<String> lua = logs("Cocos2dxLuaJavaBridge");
        // The call is wrapped in retain and release of the function id, with the message line
        // between them; that line is parsed as JSON after its first 7 characters.
        assertEquals(Arrays.asList("retain 7", "release 7"), Arrays.asList(lua.get(0), lua.get(2)));
        JSONObject msg = new JSONObject(lua.get(1).substring(7));
        // Without a second value, the JSON has no obj2 key.
        assertEquals("cmd1 v1 false", msg.getString("cmd") + " " + msg.getString("obj") + " " + msg.has("obj2"));
        Utils.setLuaHandler(5);
        // Function 0 now falls back to the stored handler 5, and the extra value goes in obj2.
        Utils.sendToLua(0, "cmd2", "v1", "v2");
        lua = logs("Cocos2dxLuaJavaBridge");
        assertEquals(4, lua.size());
        assertEquals("v2", new JSONObject(lua.get(3).substring(7)).getString("obj2"));
    }

    @Test
    public void pushTagsAreSetAndDeleted() {
        Utils.setXGPushTag("vip");
        Utils.setXGPushTag("s1");
        Utils.delXGPushTag("vip");
        // The fourth push log line is expected to list only s1, because vip was set and then
        // deleted.
        assertEquals("tags [s1] registered true", logs("XGPushManager").get(3));
    }

    @Test
    public void browserOpensTheUrl() {
        // Opens a VIEW intent whose data is the given address.
        Utils.openBrowser("https://example.com/a");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());
    }
}
