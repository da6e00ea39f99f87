/*
 * Robolectric tests for SmsTimerFragment, a countdown screen that polls the pay result of an SMS
 * order once a second and reports a PayResult to its listener. Each test registers a channel with
 * its wait in seconds and its hint suffix, adds the fragment for order P1 to a fresh AbsActivity,
 * and collects the results in a list. Progress is read from the fragment's log tag: each poll logs
 * its url, and each failed poll logs onFailure. Polls run on another thread, so start and drain
 * mix real sleeps with main-looper steps to wait for them.
 */
package cn.m4399.recharge.ui.fragment.other;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.recharge.core.ChannelRegistry;
import cn.m4399.recharge.model.PayChannel;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.ss911.android.m4399.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsTimerFragmentTest {
    final List<PayResult> results = new ArrayList<>();
    ActivityController<AbsActivity> screen;
    FragmentActivity act;
    SmsTimerFragment f;

    @Before
    public void setUp() {
        OperateCenter.getInstance().setConfig(new OperateCenterConfig.Builder(RuntimeEnvironment.getApplication()).build());
        screen = Robolectric.buildActivity(AbsActivity.class).setup();
        act = screen.get();
    }

    // Adds the screen and runs its first tick, then waits for that poll to fail.
    void start(int id, int waitSeconds) throws InterruptedException {
        // The fragment finds this channel through the id in its arguments; each test uses a
        // distinct id.
        ChannelRegistry.register(new PayChannel(id, "SMS" + id, waitSeconds, "Y"));
        Bundle a = new Bundle();
        a.putInt(BaseFragment.KEY_CHANNEL_ID, id);
        a.putString("porder", "P1");
        f = new SmsTimerFragment();
        f.setArguments(a);
        f.setResultListener(results::add);
        // commitNow attaches the fragment synchronously, so its view exists before the first tick
        // runs below.
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        long t = SystemClock.uptimeMillis();
        // One task at a time: the first tick's poll must not let a second tick in. The clock's
        // lock keeps the poll's retries from moving the clock while the tick runs, so the next
        // tick is due 1 s on, before the poll's failure.
        synchronized (ShadowPausedSystemClock.class) {
            // Steps one main-looper task at a time, at most 50, and stops as soon as the first
            // poll has logged its url.
            for (int i = 0; i < 50 && logs("url").isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Exactly one poll so far, so the loop did not run past the first tick.
        assertEquals(1, logs("url").size());
        // The client's 5 retries each SystemClock.sleep 1.5 s: wait, looper untouched, until the poll is done.
        for (int i = 0; i < 400 && (SystemClock.uptimeMillis() < t + 1500 || Thread.getAllStackTraces().values().stream()
                .anyMatch(s -> Arrays.toString(s).contains("AsyncHttpRequest.run"))); i++) {
            // Caps the wait at 400 rounds of 25 ms, about 10 s of real time.
            Thread.sleep(25);
        }
    }

    /**
     * Delivers the queued callbacks; exactly one onFailure is expected, from the single poll that
     * start waited for.
     */
    void finish() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logs("onFailure").size());
    }

    /**
     * Messages logged under the fragment's tag that contain part, in log order.
     */
    static List<String> logs(String part) {
        return ShadowLog.getLogsForTag("m4399_rec").stream().map(l -> l.msg).filter(m -> m.contains(part)).collect(Collectors.toList());
    }

    String text(int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * The expected hint: the shared prefix followed by the given string resource.
     */
    String hint(int id) {
        return act.getString(R.string.m4399_rec_sms_hint_prefix) + act.getString(id);
    }

    /**
     * Checks the code of the i-th result, and that its message is the string resource named
     * m4399_rec_result_ plus that code, for example m4399_rec_result_9002 for 9002.
     */
    void check(int i, int code, String hint) {
        PayResult r = results.get(i);
        assertEquals(code, r.getCode());
        assertEquals(act.getString(act.getResources().getIdentifier("m4399_rec_result_" + code, "string", act.getPackageName())), r.getMessage());
        assertEquals(hint, r.getHint());
    }

    @Test
    public void pollFailsWhileTimeLeftThenTimeRunsOutWith9002() throws Exception {
        // With 2 seconds to wait, the first tick leaves 1 on screen, and the poll url carries the
        // order P1 from the arguments.
        start(68, 2);
        assertEquals("SMS68", text(R.id.sdk_title));
        assertEquals(act.getString(R.string.m4399_rec_duanxin_timer, "1"), text(R.id.left_time_text));
        assertEquals("inquiryPayResult, url: https://m.4399.com/pay/sdk_pay_notify.php?ac=display&porder=P1", logs("url").get(0));
        finish();
        assertEquals(1, results.size());
        // The hint is the prefix plus the last value given to the channel, Y.
        check(0, 9002, act.getString(R.string.m4399_rec_sms_hint_prefix) + "Y");
    }

    @Test
    public void channel39WithoutReplyReports3002() throws Exception {
        // For the same run, channel 39 reports a different code with a no-response hint.
        start(39, 2);
        finish();
        assertEquals(1, results.size());
        check(0, 3002, hint(R.string.m4399_rec_result_no_response_result));
    }

    @Test
    public void lastPollFailingAfterTheEndGivesNoSecondResult() throws Exception {
        // With 1 second, the first tick already ends the countdown, so the poll's later failure
        // must not add a second result.
        start(70, 1);
        finish();
        assertEquals(1, results.size());
        check(0, 9002, act.getString(R.string.m4399_rec_sms_hint_prefix) + "Y");
    }

    @Test
    public void restartKeepsOneCountdown() throws Exception {
        start(73, 8);
        // Stopping and restarting the activity reruns the lifecycle callbacks of the same fragment
        // instance.
        screen.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One tick a second, as before the restart: a second countdown would have polled twice more.
        assertEquals(act.getString(R.string.m4399_rec_duanxin_timer, "6"), text(R.id.left_time_text));
        assertEquals(2, logs("url").size());
        // Waits for both polls' failures, so no callback is left pending when the test ends.
        drain();
    }

    // Waits until each poll's failure has come back.
    void drain() throws InterruptedException {
        // Each round sleeps 25 ms of real time, then runs whatever the other thread has posted to
        // the main looper.
        for (int i = 0; i < 400 && logs("onFailure").size() < logs("url").size(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(logs("url").size(), logs("onFailure").size());
    }

    @Test
    public void leavingBeforeTheEndStopsTheCountdown() throws Exception {
        start(72, 8);
        // The screen is destroyed after the first tick, with 8 seconds still to go.
        screen.pause().stop().destroy();
        // No tick, poll or result follows the screen; the first poll's failure still comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        drain();
        assertEquals(1, logs("url").size());
        assertTrue(results.isEmpty());
    }

    @Test
    public void zeroWaitCountsDownFrom15Seconds() throws Exception {
        // A wait of 0 falls back to 15 seconds, so the first tick shows 14.
        start(71, 0);
        assertEquals(act.getString(R.string.m4399_rec_duanxin_timer, "14"), text(R.id.left_time_text));
    }
}
