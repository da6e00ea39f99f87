/*
 * Robolectric tests for the platform glue in CommonPlat as driven by KillerActivity: the
 * permission request at start, platform init, login, logout, quit and pay. Every message to the
 * script is checked through what the bridge logs under its tag. setUp resets three statics that
 * would otherwise leak between tests: the private loginAction, the script gate in HYAndroidUtils
 * and the OperateCenter test user. start builds the activity and idles the main looper so posted
 * init work finishes before the assertions. logs returns a tag's messages in order, and js joins
 * the bridge's messages into one string for contains checks.
 */
package cn.ss911.android;

import android.Manifest;
import android.app.Application;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import cn.haiyou.lib.HYAndroidUtils;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonPlatTest {
    private KillerActivity activity;

    @Before
    public void setUp() throws Exception {
        // loginAction is a private static, so reflection sets it back to 0 to clear any state an
        // earlier test's login left.
        Field loginAction = CommonPlat.class.getDeclaredField("loginAction");
        loginAction.setAccessible(true);
        loginAction.setInt(null, 0);
        // Opens the gate so messages reach the bridge;
        // nothingReachesTheScriptBeforeItSaysItIsReady closes it again.
        HYAndroidUtils.isCanSendToJs = true;
        OperateCenter.setTestUser(new User("u1", "st", "name1", "nick1"));
    }

    static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /**
     * Uses the List toString form, so a run with no messages reads as "[]".
     */
    static String js() {
        return logs("Cocos2dxJavascriptJavaBridge").toString();
    }

    private void start() {
        activity = Robolectric.buildActivity(KillerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startAsksOnceForMissingPermissionsAndInitsThePlatform() {
        // RECORD_AUDIO is granted first, so only the three missing permissions should be asked
        // for, in one request with code 1092; init still goes on without an answer.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1092, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        assertTrue(logs("XGPushManager").get(0).startsWith("registerPush"));
        assertEquals(Arrays.asList("init finished, game key YOUR_GAME_KEY"), logs("OperateCenter"));

        // With every permission granted, a fresh activity requests nothing and leaves
        // isRequestNeedPermission false.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isRequestNeedPermission);
    }

    @Test
    public void macAddressIsHiddenUntilAgreedAndAgreementStartsCrashReporting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(logs("ss911").isEmpty());
        // The test expects the application to have installed the hook already, so the service
        // field holds the proxy; with the flag off, getConnectionInfo must answer the fixed
        // address below rather than a real one.
        HookUtils.isCanGetMac = false;
        WifiManager wifi = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        Field service = WifiManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        Object proxy = service.get(wifi);
        for (Method method : proxy.getClass().getMethods()) {
            if (method.getName().equals("getConnectionInfo")) {
                // Calls every overload named getConnectionInfo with all-null arguments, whatever
                // their count.
                WifiInfo info = (WifiInfo) method.invoke(proxy, new Object[method.getParameterTypes().length]);
                assertEquals("02:00:00:00:00:00", info.getMacAddress());
            }
        }

        // Storing the agreement and rerunning onCreate takes the agreed path: isCanGetMac is set,
        // realdInitApp0 is logged once and crash reporting starts with the configured app id.
        app.getSharedPreferences("ss911_sp", 0).edit().putBoolean("isAgreePrivate", true).commit();
        app.onCreate();
        assertTrue(HookUtils.isCanGetMac);
        assertEquals(Arrays.asList("realdInitApp0"), logs("ss911"));
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        HashMap<String, String> line = new HashMap<>();
        line.put("str", "日志 line");
        // appendLog is expected to return 1, and the str value, Chinese text included, must reach
        // the sss log unchanged.
        assertEquals(1, BugLyUtils.appendLog(line));
        assertEquals(Arrays.asList("日志 line"), logs("sss"));
    }

    @Test
    public void loginBeforeInitIsReplayedOnceInitFinishes() {
        // A login before the activity starts shows nothing yet; it must run once init finishes and
        // send exactly one loginSus message.
        CommonPlat.login();
        assertTrue(logs("OperateCenter").isEmpty());
        start();
        assertEquals(1, logs("Cocos2dxJavascriptJavaBridge").size());
        assertTrue(js().contains("\"subCmd\":\"loginSus\""));
        // The user data sits inside the message as a JSON string, so its quotes arrive escaped.
        assertTrue(js().contains("\\\"uid\\\":\\\"u1\\\""));
        assertTrue(js().contains("\\\"nick\\\":\\\"nick1\\\""));
    }

    @Test
    public void failedLoginOnlyShowsAToastAndSwitchAccountSignsInTheNewUser() {
        // A null test user makes login fail, which only shows a toast and sends nothing to the
        // script.
        OperateCenter.setTestUser(null);
        start();
        CommonPlat.login();
        assertEquals("login failed:" + OperateCenter.RESULT_FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals("[]", js());

        OperateCenter.setTestUser(new User("u2", "st", "name2", "nick2"));
        // switchAccount signs in the new test user and reports loginSus with u2.
        CommonPlat.switchAccount();
        assertTrue(js().contains("loginSus") && js().contains("u2"));
    }

    @Test
    public void logoutOfASignedInUserTellsTheScript() {
        start();
        CommonPlat.login();
        // A logout after a successful login only tells the script; the game keeps running.
        CommonPlat.loginOut();
        assertTrue(js().contains("\"subCmd\":\"logoutSus\""));
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void failedLogoutEndsTheGame() {
        start();
        // A logout with no signed-in user finishes the activity, kills the process and calls the
        // analytics kill hook once.
        CommonPlat.loginOut();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(1, logs("MobclickAgent").size());
    }

    @Test
    public void confirmedQuitEndsTheGame() {
        start();
        // quitGame returns true and ends the game the same way.
        assertTrue(CommonPlat.quitGame());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void unpaidRechargeShowsAToastAndBadPayJsonIsDropped() {
        start();
        // The first JSON, with price as a string and no productName, is dropped without a toast;
        // the second gets the unpaid result, which only shows a toast with its code.
        CommonPlat.pay("{\"price\":\"6\",\"orderId\":\"o1\"}");
        assertNull(ShadowToast.getLatestToast());
        CommonPlat.pay("{\"price\":6,\"orderId\":\"o1\",\"productName\":\"gems\"}");
        assertEquals("支付失败:" + OperateCenter.RESULT_UNPAID + " unpaid", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", js());
    }

    @Test
    public void nothingReachesTheScriptBeforeItSaysItIsReady() {
        // A closed gate drops the login message instead of queuing it, so only the second login's
        // message arrives after setCanSendToJs.
        HYAndroidUtils.isCanSendToJs = false;
        start();
        CommonPlat.login();
        assertEquals("[]", js());
        HYAndroidUtils.setCanSendToJs();
        CommonPlat.login();
        assertEquals(1, logs("Cocos2dxJavascriptJavaBridge").size());
    }
}
