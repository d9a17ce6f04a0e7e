/*
 * Robolectric tests for the web-page screens, logged in as user 2. Each test checks the URL handed
 * to the WebView, which the shadow records without fetching. It also checks the title bar and the
 * page's JSON commands (alert, copy, ok), which `webCommand` delivers. Back handling is tested
 * against WebView history pushed by hand: a page with history goes back, otherwise the activity
 * finishes.
 */
package cn.bratania.callme.activity.h5;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.bratania.callme.Backend;
import cn.bratania.callme.R;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.bratania.callme.activity.PlanJobsTest.webCommand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The expected URLs carry uid=2, the id of this login.
        Backend.loginAs("13800000002");
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString();
    }

    @Test
    public void pagesLoadWithTheUidAndAnswerTheBaseCommands() {
        assertEquals("http://pages.trainhub.example/travel?uid=2", shadowOf(Robolectric.buildActivity(
                CallMeTravelActivity.class).setup().get().webView).getLastLoadedUrl());
        assertEquals("http://site.trainhub.example/coacht_part/", shadowOf(Robolectric.buildActivity(
                ActionsActivity.class).setup().get().webView).getLastLoadedUrl());
        LeaveActivity leave = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        assertEquals("请假", title(leave));
        assertEquals("http://pages.trainhub.example/leave?uid=2", shadowOf(leave.webView).getLastLoadedUrl());

        // The alert's content arrives URL-encoded; the dialog must show it decoded.
        webCommand(leave.webView, "{\"type\":\"alert\",\"content\":\"%E6%98%8E%E5%A4%A9%E8%AF%B7%E5%81%87\"}");
        assertEquals("明天请假", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // Copy puts the number on the system clipboard and confirms with a toast, leaving the page
        // open.
        webCommand(leave.webView, "{\"type\":\"copy\",\"number\":\"6222000011112222\"}");
        ClipboardManager clipboard = (ClipboardManager) leave.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("6222000011112222", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertFalse(leave.isFinishing());
        // "ok" closes the screen.
        webCommand(leave.webView, "{\"type\":\"ok\"}");
        assertTrue(leave.isFinishing());

        StarsActivity stars = Robolectric.buildActivity(StarsActivity.class).setup().get();
        assertEquals("http://www.wellness.example/trainer_road/", shadowOf(stars.webView).getLastLoadedUrl());
        // the page and a link followed in it
        shadowOf(stars.webView).pushEntryToHistory("http://www.wellness.example/trainer_road/");
        shadowOf(stars.webView).pushEntryToHistory("http://www.wellness.example/trainer_road/1");
        stars.findViewById(R.id.btnTitleLeft).performClick();
        assertEquals("http://www.wellness.example/trainer_road/", stars.webView.getOriginalUrl());
        assertFalse(stars.isFinishing());
        // After going back only the first entry is left, so system back now finishes.
        stars.onBackPressed();
        assertTrue(stars.isFinishing());
    }

    @Test
    public void webViewActivityShowsTheGivenPageItsTitlesAndHandsCommandsOn() {
        // A plain activity as caller, so the intent `start` builds can be read from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(caller, "活动", "http://pages.trainhub.example/event?id=3");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.webFragment.webView;
        assertEquals("http://pages.trainhub.example/event?id=3", shadowOf(webView).getLastLoadedUrl());
        assertEquals("活动", title(page));

        // A title reported by the page replaces the one passed to `start`.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "新年活动");
        assertEquals("新年活动", title(page));
        shadowOf(webView).pushEntryToHistory("http://pages.trainhub.example/event?id=3");
        page.loadUrl("http://pages.trainhub.example/event?id=4");
        shadowOf(webView).pushEntryToHistory("http://pages.trainhub.example/event?id=4");
        // With two entries, back returns to the previous page and the screen stays open.
        page.onBackPressed();
        assertEquals("http://pages.trainhub.example/event?id=3", webView.getOriginalUrl());
        assertFalse(page.isFinishing());
        webCommand(webView, "{\"type\":\"ok\"}");
        assertTrue(page.isFinishing());
    }
}
