/*
 * Robolectric tests for HtmlFragment, a web page screen that its builder shows in one of three
 * ways: as a dialog, as a fragment in the activity's content view, or inside a newly started
 * activity. Each test first sets a default OperateCenter config and builds a fresh AbsActivity.
 * The helpers keep the tests short: b makes a builder for the entry address with a navigation
 * style, and in and dialog idle the main looper so pending fragment transactions run before the
 * lookup. Page events are fed by calling the callbacks of the client the fragment installed, which
 * client fetches.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.ss911.android.m4399.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HtmlFragmentTest {
    static final String URL = "https://m.4399.com/";
    AbsActivity act;

    /**
     * Reports an invalid state, so brokenStateFinishesActivity can check what happens when the
     * fragment's state check fails.
     */
    public static class Broken extends HtmlFragment {
        @Override
        protected boolean isStateValid() {
            return false;
        }
    }

    @Before
    public void setUp() {
        // Set before the activity is built, so each test starts from the same config.
        OperateCenter.getInstance().setConfig(new OperateCenterConfig.Builder(RuntimeEnvironment.getApplication()).build());
        act = Robolectric.buildActivity(AbsActivity.class).setup().get();
    }

    static HtmlFragment.Builder b(int nav) {
        return HtmlFragment.newBuilder().setEntryUrl(URL).setNavigation(nav);
    }

    /**
     * Runs every task queued on the paused main looper; fragment commits and posted UI work only
     * take effect once this runs.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks in android.R.id.content; returns null once the fragment has been removed from that
     * container.
     */
    static HtmlFragment in(FragmentActivity a) {
        idle();
        return (HtmlFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    HtmlFragment show(HtmlFragment.Builder b, boolean stack) {
        b.showInActivity(act, stack);
        return in(act);
    }

    /**
     * A fragment shown as a dialog is found by its class name used as a tag, not by its container.
     */
    HtmlFragment dialog() {
        idle();
        return (HtmlFragment) act.getSupportFragmentManager().findFragmentByTag(HtmlFragment.class.getName());
    }

    static View v(HtmlFragment f, int id) {
        return f.getView().findViewById(id);
    }

    static String title(HtmlFragment f) {
        return ((TextView) v(f, R.id.m4399_nav_title)).getText().toString();
    }

    static WebViewClient client(HtmlFragment f) {
        return shadowOf(f.webView).getWebViewClient();
    }

    @Test
    public void entryUrlLoadsAsDialogInActivityAndInNewActivity() {
        b(0).show2(act);
        HtmlFragment d = dialog();
        assertTrue(d.getDialog().isShowing());
        // Back on the dialog must leave the same fragment showing, not dismiss it.
        d.getDialog().onBackPressed();
        assertSame(d, dialog());
        assertTrue(d.getDialog().isShowing());
        assertEquals(URL, shadowOf(d.webView).getLastLoadedUrl());
        assertEquals(URL, shadowOf(show(b(0), false).webView).getLastLoadedUrl());
        // The new-activity path is checked by building an activity from the recorded intent, which
        // has to carry the builder's entry address and title.
        b(0).setTitle("T").startInActivity(act, AbsActivity.class);
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(AbsActivity.class.getName(), i.getComponent().getClassName());
        HtmlFragment n = in(Robolectric.buildActivity(AbsActivity.class, i).setup().get());
        assertEquals(URL, shadowOf(n.webView).getLastLoadedUrl());
        assertEquals("T", title(n));
    }

    @Test
    public void titleSourcesAndNavStyles() {
        // When a title string and a title resource are both set, the resource wins; with neither,
        // the title is empty.
        assertEquals(act.getString(R.string.m4399_nav_close), title(show(b(0).setTitle("T").setTitleRes(R.string.m4399_nav_close), false)));
        assertEquals("T", title(show(b(0).setTitle("T"), false)));
        assertEquals("", title(show(HtmlFragment.newBuilder().setEntryUrl(URL), false)));
        // Style 1 keeps a back button but has no title view; style 2 has no navigation bar at all.
        HtmlFragment f = show(b(1).setTitle("T"), false);
        assertNotNull(v(f, R.id.m4399_nav_back));
        assertNull(v(f, R.id.m4399_nav_title));
        f = show(b(2).setTitle("T"), false);
        assertNull(v(f, R.id.m4399_nav_bar));
        assertNull(v(f, R.id.m4399_nav_back));
    }

    @Test
    public void goodPageBackStepsHistoryAndCloseDismissesDialog() {
        b(0).show2(act);
        HtmlFragment f = dialog();
        ShadowWebView w = shadowOf(f.webView);
        // A load that finishes without an error shows the close button.
        client(f).onPageFinished(f.webView, URL);
        View close = v(f, R.id.m4399_nav_close);
        assertEquals(VISIBLE, close.getVisibility());
        // With history available, back steps the web view back once and the dialog stays.
        w.setCanGoBack(true);
        v(f, R.id.m4399_nav_back).performClick();
        assertEquals(1, w.getGoBackInvocations());
        assertNotNull(dialog());
        close.performClick();
        assertNull(dialog());
    }

    @Test
    public void failedPageBackLeavesWithoutClose() {
        HtmlFragment f = show(b(0), true);
        ShadowWebView w = shadowOf(f.webView);
        // An error before the finish marks the page as failed: close stays hidden, and back
        // ignores the web history and removes the fragment.
        client(f).onReceivedError(f.webView, -2, "down", URL);
        client(f).onPageFinished(f.webView, URL);
        assertEquals(GONE, v(f, R.id.m4399_nav_close).getVisibility());
        w.setCanGoBack(true);
        v(f, R.id.m4399_nav_back).performClick();
        assertEquals(0, w.getGoBackInvocations());
        assertNull(in(act));
    }

    @Test
    public void loadErrorViewReloadsEntryUrlOrOpensSettings() {
        HtmlFragment f = show(b(2), false);
        ShadowWebView w = shadowOf(f.webView);
        // The failure is for a later page, yet clicking the error view reloads the entry address
        // and swaps the web view back in.
        f.webView.loadUrl(URL + "p2");
        client(f).onReceivedError(f.webView, -2, "down", URL + "p2");
        View err = v(f, R.id.m4399_webview_error_view_container);
        assertEquals(VISIBLE, err.getVisibility());
        assertEquals(GONE, f.webView.getVisibility());
        err.performClick();
        assertEquals(URL, w.getLastLoadedUrl());
        assertEquals(VISIBLE, f.webView.getVisibility());
        assertEquals(GONE, err.getVisibility());
        // A second error shows the error view again, and its header opens the system settings
        // screen.
        client(f).onReceivedError(f.webView, -2, "down", URL);
        assertEquals(VISIBLE, err.getVisibility());
        v(f, R.id.m4399_webview_error_view_header).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());
    }

    @Test
    public void pickedFileReachesPage() {
        HtmlFragment f = show(b(0), false);
        Uri[][] got = new Uri[1][];
        // The lambda stores what the page would receive; the chooser starts a GET_CONTENT request,
        // and a result holding one data Uri must reach the lambda as a one-element array.
        shadowOf(f.webView).getWebChromeClient().onShowFileChooser(f.webView, u -> got[0] = u, null);
        Intent req = shadowOf(act).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, req.getAction());
        Uri uri = Uri.parse("content://files/1");
        shadowOf(act).receiveResult(req, Activity.RESULT_OK, new Intent().setData(uri));
        assertArrayEquals(new Uri[]{uri}, got[0]);
    }

    @Test
    public void brokenStateFinishesActivity() {
        // setFragmentClass swaps the fragment type the builder instantiates; idle lets the
        // transaction run so the state check happens.
        b(0).setFragmentClass(Broken.class).showInActivity(act, false);
        idle();
        assertTrue(act.isFinishing());
        assertEquals(act.getString(R.string.m4399_error_broken_state), ShadowToast.getTextOfLatestToast());
    }
}
