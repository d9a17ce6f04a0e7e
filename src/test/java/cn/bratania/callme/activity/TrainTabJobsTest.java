/*
 * Tests the main screen's training tab, plan list and title bar, and holds the helpers that the
 * other tests in this package import: launch, nextScreen, text, find and tapRow. launch logs in
 * through Backend.loginAs, follows the splash screen's intent to the main screen and waits for its
 * server calls and delayed updates, so each test starts from a settled screen. planBegan moves
 * user 2's plan start date to choose which day of the plan today is. The tests then check the plan
 * card, rest and ended plans, the plan list with its confirm dialog, the evening red packet tip
 * and the title bar of each tab.
 */
package cn.bratania.callme.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendServer;

import cn.bratania.callme.Backend;
import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.h5.CallMeSignUpActivity;
import cn.bratania.callme.activity.h5.CallMeTravelActivity;
import cn.bratania.callme.activity.h5.HongBaoActivity;
import cn.bratania.callme.fragment.FragmentTrain;
import cn.bratania.callme.fragment.PlanListFragment;
import cn.bratania.callme.fragment.TabFriendFragment;
import cn.bratania.callme.fragment.TabTrainFragment;
import cn.bratania.callme.view.WechatTab;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import net.coding.program.maopao.maopao.MaopaoAddActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainTabJobsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    /**
     * Logs in, launches as the launcher does, and waits for the plan status and the title update.
     */
    static MainActivityCallMe launch(String tel) throws Exception {
        // Login first, so the splash screen finds a stored user and starts the main screen.
        Backend.loginAs(tel);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivityCallMe main = Robolectric.buildActivity(MainActivityCallMe.class, next).setup().get();
        // Settles the requests made on opening, idles 600 ms for the delayed title update, then
        // settles again for requests that update started.
        Backend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Backend.settle();
        return main;
    }

    /**
     * User 2's plan (five days, the third a rest day) as if begun that many days ago.
     */
    static void planBegan(BackendServer server, int daysAgo) {
        // Writes the date in ISO form; with daysAgo 1 today is day two of five and the card shows
        // three days left, with 2 it is the rest day, and with 30 the plan has ended.
        server.store.find("user_plans", "uid", "2").addProperty("start_date", LocalDate.now().minusDays(daysAgo).toString());
    }

    static String nextScreen(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each started screen is read
        // once; null when none was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static String text(View view, int id) {
        // Works for any TextView, EditText included.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The fragment of that class, among the fragments and their children.
     */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Guards against a null fragment list before iterating.
        if (manager.getFragments() == null) {
            return null;
        }
        // Depth-first: a fragment is checked before its children, and the first match in list
        // order wins.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // Entries may be null, so only real fragments are searched into.
            T child = fragment == null ? null : find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Taps a row of a sticky-header list as a finger does.
     */
    static void tapRow(StickyListHeadersListView list, int position) {
        // Lets the list lay out its rows first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView rows = list.getWrappedList();
        // getChildAt counts from the first visible row, so the position is shifted by it.
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        // Goes through the wrapped ListView so its item click listener gets the position and id as
        // from a real tap.
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
    }

    private static int tabCount(MainActivityCallMe main) {
        WechatTab tabs = (WechatTab) main.findViewById(R.id.tabs);
        // The tab bar must be shown; its first child holds one view per tab.
        assertEquals(View.VISIBLE, tabs.getVisibility());
        return ((ViewGroup) tabs.getChildAt(0)).getChildCount();
    }

    @Test
    public void userWithAPlanSeesTodaysCard() throws Exception {
        planBegan(server, 1);
        MainActivityCallMe main = launch("13800000002");
        // A user with a plan gets three tabs.
        assertEquals(3, tabCount(main));
        View card = find(main.getSupportFragmentManager(), FragmentTrain.class).getView();
        assertEquals("燃脂入门", text(card, R.id.descTextView));
        assertEquals("剩3天", text(card, R.id.progressTextView));
        assertEquals("训练动作数：2个", text(card, R.id.actionCountTextView));

        card.findViewById(R.id.startTrainButton).performClick();
        Intent plan = shadowOf(main).getNextStartedActivity();
        assertEquals(PlanActivity_.class.getName(), plan.getComponent().getClassName());
        // The default true makes the check fail if the extra is missing.
        assertEquals(false, plan.getBooleanExtra("isTodayRestOrHoliday", true));
        card.findViewById(R.id.detailTextView).performClick();
        assertEquals(PlanListActivity_.class.getName(), nextScreen(main));
    }

    @Test
    public void restDayCardOffersThePlanAndAnEndedPlanKeepsTheTab() throws Exception {
        // Two days ago makes today the plan's rest day.
        planBegan(server, 2);
        MainActivityCallMe main = launch("13800000002");
        View card = find(main.getSupportFragmentManager(), FragmentTrain.class).getView();
        assertEquals(main.getString(R.string.today_rest), text(card, R.id.restTextview));
        card.findViewById(R.id.startTrainButton).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("isTodayRestOrHoliday", false));

        // Plan ended: the train tab stays, but the card has no plan description.
        planBegan(server, 30);
        main = launch("13800000002");
        assertNotNull(find(main.getSupportFragmentManager(), TabTrainFragment.class));
        card = find(main.getSupportFragmentManager(), FragmentTrain.class).getView();
        assertEquals("", text(card, R.id.descTextView));
    }

    @Test
    public void userWithoutAPlanSeesThePlanList() throws Exception {
        MainActivityCallMe main = launch("13800000001");
        // Without a plan the tab bar is hidden and the plan list is shown instead.
        assertEquals(View.GONE, main.findViewById(R.id.tabs).getVisibility());
        PlanListFragment planList = find(main.getSupportFragmentManager(), PlanListFragment.class);
        StickyListHeadersListView list = (StickyListHeadersListView) planList.getView().findViewById(R.id.stickyListHeadersListView);
        assertEquals(4, list.getAdapter().getCount());
        tapRow(list, 0);
        assertEquals(QuestionnaireActivityNew_.class.getName(), nextScreen(main));
    }

    @Test
    public void planListRowsOpenAPlanOrTheQuestionnaireAfterAConfirm() throws Exception {
        Backend.loginAs("13800000002");
        // Opened as for a user who already has a plan, so choosing the questionnaire needs a
        // confirm.
        Intent intent = new Intent(MainApplication.getInstance(), PlanListActivity_.class).putExtra("hasPlan", true);
        PlanListActivity_ activity = Robolectric.buildActivity(PlanListActivity_.class, intent).setup().get();
        Backend.settle();
        StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.stickyListHeadersListView);
        // Section headers of the first and fourth rows.
        assertEquals("定制专属计划", ((TextView) list.getAdapter().getHeaderView(0, null, list)).getText());
        assertEquals("塑形", ((TextView) list.getAdapter().getHeaderView(3, null, list)).getText());

        tapRow(list, 1);
        Intent plan = shadowOf(activity).getNextStartedActivity();
        // Row 1 opens plan 1 for choosing.
        assertEquals(1, plan.getIntExtra("planId", -1));
        assertTrue(plan.getBooleanExtra("isChoosingPlan", false));

        tapRow(list, 0);
        // Row 0 only shows a dialog at first; the questionnaire opens after its positive button.
        assertEquals(null, nextScreen(activity));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(QuestionnaireActivityNew_.class.getName(), nextScreen(activity));
    }

    @Test
    public void redPacketTipComesOnceAnEveningAndLeadsToTheRedPacket() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now between 20:00 and 21:00.
        int hoursTo20 = Math.floorMod(20 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        // Changes the JVM default zone; the finally block puts it back for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(hoursTo20)));
        try {
            // The framework's clock (DateUtils.isToday) is Robolectric's: set it to now.
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            MainActivityCallMe main = launch("13800000001");
            MaterialDialog tip = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.hongbao_tip_title), tip.getTitleView().getText().toString());
            // The tip's second item leads to the red packet screen.
            tip.getListView().performItemClick(null, 1, 1);
            assertEquals(HongBaoActivity.class.getName(), nextScreen(main));

            // Clears the latest dialog so a null below proves the second launch showed none.
            ShadowDialog.reset();
            launch("13800000001");
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void eachTabHasItsTitleBar() throws Exception {
        MainActivityCallMe main = launch("13800000001");
        RadioGroup radioGroup = (RadioGroup) main.findViewById(R.id.radioGroup);
        // Third tab: its label colour must differ from the first tab's, showing it is selected.
        radioGroup.getChildAt(2).performClick();
        Backend.settle();
        assertTrue(((TextView) radioGroup.getChildAt(2)).getCurrentTextColor()
                != ((TextView) radioGroup.getChildAt(0)).getCurrentTextColor());
        // The tab bar shows one tab per page of the friends tab's pager.
        assertEquals(find(main.getSupportFragmentManager(), TabFriendFragment.class).getViewPager().getAdapter().getCount(),
                tabCount(main));
        // Here the right text is hidden and the right icon opens the post screen.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rightTextView).getVisibility());
        main.findViewById(R.id.rightImageView).performClick();
        assertEquals(MaopaoAddActivity_.class.getName(), nextScreen(main));

        // Second tab: the right text reads buy_activity and opens the sign-up page.
        radioGroup.getChildAt(1).performClick();
        Backend.settle();
        TextView right = (TextView) main.findViewById(R.id.rightTextView);
        assertEquals(main.getString(R.string.buy_activity), right.getText().toString());
        right.performClick();
        assertEquals(CallMeSignUpActivity.class.getName(), nextScreen(main));

        // First tab: the right text opens a popup menu whose second item opens the travel page.
        radioGroup.getChildAt(0).performClick();
        Backend.settle();
        right.performClick();
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_item_1).performClick();
        assertEquals(CallMeTravelActivity.class.getName(), nextScreen(main));
        // The head icon opens the user's own screen.
        main.findViewById(R.id.headIconCircleImageView).performClick();
        assertEquals(MeActivity.class.getName(), nextScreen(main));
    }
}
