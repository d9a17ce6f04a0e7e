/*
 * Robolectric tests for the plan screen and the pages that lead to it. The screen shows the plan's
 * days as ViewPager pages with titled tabs, and each day as a sticky-header list of actions. The
 * tests cover downloading the media and previewing actions. They check that choosing a star plan,
 * including while the screen closes, turns the plan list into the train tab. They also cover
 * opening an expert's plan and the custom plan page. planBegan seeds a plan on the server before
 * login, and openPlan alternates settling with a looper idle so both server answers and delayed
 * posts are handled. webCommand is public and static because PayJobsTest also drives its web pages
 * through it.
 */
package cn.bratania.callme.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import cn.bratania.callme.Backend;
import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.h5.CallMeExpertActivity;
import cn.bratania.callme.adapter.ActionAdapter;
import cn.bratania.callme.fragment.FragmentTrain;
import cn.bratania.callme.fragment.PlanListFragment;
import cn.bratania.callme.fragment.TabTrainFragment;
import cn.bratania.callme.fragment.h5.CallMeCustomPlanFragment;
import cn.bratania.callme.fragment.h5.CallMeExpertPlanFragment;
import cn.bratania.callme.model.WorkoutInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static cn.bratania.callme.activity.TrainTabJobsTest.find;
import static cn.bratania.callme.activity.TrainTabJobsTest.launch;
import static cn.bratania.callme.activity.TrainTabJobsTest.nextScreen;
import static cn.bratania.callme.activity.TrainTabJobsTest.planBegan;
import static cn.bratania.callme.activity.TrainTabJobsTest.tapRow;
import static cn.bratania.callme.activity.TrainTabJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {

    /**
     * Kept from Backend.start for seeding plans and altering star plans in the store.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    /**
     * Settles, idles the main looper 500 ms, then settles again, so a request started by anything
     * posted during that half second is also answered before the caller reads pages.
     */
    private static PlanActivity_ openPlan(Intent intent) throws Exception {
        PlanActivity_ plan = Robolectric.buildActivity(PlanActivity_.class, intent).setup().get();
        Backend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Backend.settle();
        return plan;
    }

    /**
     * The page of today's day, as PlanActivity shows it.
     */
    private static View today(PlanActivity_ plan) {
        // Indexes plan.fragments by the pager's current item, so it relies on that list matching
        // the pager's page order. getView is null if the page's fragment has no view yet.
        return plan.fragments.get(plan.viewPager.getCurrentItem()).getView();
    }

    private static String tabTitle(PlanActivity_ plan, int index) {
        // The tab's first child must be a ViewGroup holding one TextView per day page; index picks
        // the day.
        return ((TextView) ((ViewGroup) plan.tab.getChildAt(0)).getChildAt(index)).getText().toString();
    }

    public static void webCommand(WebView webView, String json) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bratania://" + json);
    }

    @Test
    public void aPlanShowsItsDaysFromTodayWithTodaysActions() throws Exception {
        planBegan(server, 1);
        Backend.loginAs("13800000002");
        PlanActivity_ plan = openPlan(new Intent(MainApplication.getInstance(), PlanActivity_.class));
        assertEquals(5, plan.viewPager.getAdapter().getCount());
        // Five day pages open on page 1 rather than 0, and the tabs read not done for page 0, rest
        // for page 2 and one minute for page 3.
        assertEquals(1, plan.viewPager.getCurrentItem());
        assertTrue(tabTitle(plan, 0).endsWith("未完成"));
        assertTrue(tabTitle(plan, 2).endsWith("休息"));
        assertTrue(tabTitle(plan, 3).endsWith("1分钟"));

        StickyListHeadersListView list = (StickyListHeadersListView) today(plan).findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("燃脂", ((TextView) list.getAdapter().getHeaderView(0, null, list)).getText());
        // Before the media is cached, today's start button asks to download.
        assertEquals(plan.getString(R.string.click_to_download), text(today(plan), R.id.startTrainTextView));

        // A course that comes without its action list adds no rows.
        List<WorkoutInfo.DataEntity.ActionsEntity> courses = new Gson().fromJson(
                "[{\"courseName\":\"热身\"},{\"courseName\":\"燃脂\",\"courseActions\":[{\"action_name\":\"深蹲\"}]}]",
                new TypeToken<List<WorkoutInfo.DataEntity.ActionsEntity>>() { }.getType());
        // The first course has no courseActions and adds no rows. Row 0 is therefore 深蹲, under
        // header id 1, the second course's index.
        ActionAdapter adapter = new ActionAdapter(plan, courses);
        assertEquals(1, adapter.getHeaderId(0));
        assertEquals("深蹲", ((WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity) adapter.getItem(0)).getAction_name());
    }

    @Test
    public void choosingAStarPlanTurnsThePlanListIntoTheTrainTab() throws Exception {
        MainActivityCallMe main = launch("13800000001");
        PlanListFragment planList = find(main.getSupportFragmentManager(), PlanListFragment.class);
        tapRow((StickyListHeadersListView) planList.getView().findViewById(R.id.stickyListHeadersListView), 1);
        PlanActivity_ plan = openPlan(shadowOf(main).getNextStartedActivity());
        // User 1 starts on the plan list, and tapping row 1 opens a star plan on its first page.
        assertEquals(0, plan.viewPager.getCurrentItem());

        today(plan).findViewById(R.id.startTrainTextView).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Backend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Backend.settle();
        // The plan screen closes, and the train tab's card shows the plan's name with four days
        // left.
        assertTrue(plan.isFinishing());
        View card = find(main.getSupportFragmentManager(), FragmentTrain.class).getView();
        assertEquals("燃脂入门", text(card, R.id.descTextView));
        assertEquals("剩4天", text(card, R.id.progressTextView));
    }

    @Test
    public void aPlanChosenJustBeforeThePlanScreenClosesStillReachesTheTrainTab() throws Exception {
        MainActivityCallMe main = launch("13800000001");
        PlanListFragment planList = find(main.getSupportFragmentManager(), PlanListFragment.class);
        tapRow((StickyListHeadersListView) planList.getView().findViewById(R.id.stickyListHeadersListView), 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The store's star plan row and its real id are kept so the id can be changed in place and
        // restored.
        JsonObject star = server.store.list("star_plans").get(0).getAsJsonObject();
        JsonElement id = star.get("id");
        // The server first fails the choice (an id it cannot read), then takes it; each answer
        // comes after the plan screen has closed.
        for (boolean fails : new boolean[] {true, false}) {
            // Each round builds a new plan screen from the same intent and confirms. It then
            // destroys the screen before settling, so the server's answer arrives after it has
            // closed. The id is restored after each round so the next round and later reads see
            // the real id.
            ActivityController<PlanActivity_> plan = Robolectric.buildActivity(PlanActivity_.class, intent).setup();
            Backend.settle();
            star.add("id", fails ? new JsonArray() : id);
            today(plan.get()).findViewById(R.id.startTrainTextView).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            plan.pause().stop().destroy();
            Backend.settle();
            star.add("id", id);
        }
        // After both rounds the train tab shows the plan taken in the second round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Backend.settle();
        View card = find(main.getSupportFragmentManager(), FragmentTrain.class).getView();
        assertEquals("燃脂入门", text(card, R.id.descTextView));
    }

    @Test
    public void downloadedMediaLetTodayStartAndActionsPreview() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Every data source reports 1000 ms of media, and each created MediaPlayer is collected so
        // the last one can be checked for playback.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        planBegan(server, 1);
        Backend.loginAs("13800000002");
        PlanActivity_ plan = openPlan(new Intent(MainApplication.getInstance(), PlanActivity_.class));
        View today = today(plan);
        today.findViewById(R.id.startTrainTextView).performClick();
        // The first click downloads today's media into videos_cache: a non-empty squat.mp4 and the
        // two mp3 files.
        Backend.settle();
        File cache = new File(plan.getFilesDir(), "videos_cache");
        assertTrue(new File(cache, "squat.mp4").length() > 0 && new File(cache, "beat_100.mp3").exists()
                && new File(cache, "music_1.mp3").exists());
        assertEquals(plan.getString(R.string.start_train), text(today, R.id.startTrainTextView));
        // The same button now reads start_train, and a second click opens TrainRestActivity_.
        today.findViewById(R.id.startTrainTextView).performClick();
        assertEquals(TrainRestActivity_.class.getName(), nextScreen(plan));

        tapRow((StickyListHeadersListView) today.findViewById(R.id.listView), 1);
        ItemPreviewActivity_ preview = Robolectric.buildActivity(ItemPreviewActivity_.class,
                shadowOf(plan).getNextStartedActivity()).setup().get();
        // 100 ms of idling lets the preview start playing, so the last player created must be
        // playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("深蹲", text(preview.getWindow().getDecorView(), R.id.titleTextView));
        assertEquals("跟着节拍下蹲，膝盖不超过脚尖", text(preview.getWindow().getDecorView(), R.id.descTextView));
        assertTrue(players.get(players.size() - 1).isPlaying());

        // A description's line-break tags show as line breaks.
        tapRow((StickyListHeadersListView) today.findViewById(R.id.listView), 0);
        preview = Robolectric.buildActivity(ItemPreviewActivity_.class, shadowOf(plan).getNextStartedActivity()).setup().get();
        assertEquals("双脚开合跳跃，\n双手在头顶击掌", text(preview.getWindow().getDecorView(), R.id.descTextView));
    }

    @Test
    public void expertPlanCommandOpensThePlan() throws Exception {
        planBegan(server, 1);
        MainActivityCallMe main = launch("13800000002");
        ViewPager pages = find(main.getSupportFragmentManager(), TabTrainFragment.class).getViewPager();
        // Moving the train tab's pager to page 2 creates the expert fragment, which loads the
        // expert list URL.
        pages.setCurrentItem(2);
        Backend.settle();
        CallMeExpertPlanFragment experts = find(main.getSupportFragmentManager(), CallMeExpertPlanFragment.class);
        assertEquals("http://web.fitness-app.example/expert", shadowOf(experts.webView).getLastLoadedUrl());
        webCommand(experts.webView, "{\"type\":\"expert\",\"id\":\"1\"}");

        CallMeExpertActivity expert = Robolectric.buildActivity(CallMeExpertActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("http://pages.trainhub.example/recommend?id=1&uid=2", shadowOf(expert.webView).getLastLoadedUrl());
        // The plan command names uid 9001 and today's date in ISO form, so the plan that opens
        // starts today.
        webCommand(expert.webView, "{\"type\":\"plan\",\"uid\":\"9001\",\"today\":\"" + LocalDate.now() + "\"}");
        Backend.settle();
        PlanActivity_ plan = openPlan(shadowOf(expert).getNextStartedActivity());
        // The expert's first day (热身, then 燃脂: three actions), not the user's own plan.
        assertEquals(1, plan.viewPager.getAdapter().getCount());
        // The list shows 热身 first, with three rows across both courses.
        StickyListHeadersListView list = (StickyListHeadersListView) today(plan).findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("热身", ((TextView) list.getAdapter().getHeaderView(0, null, list)).getText());
        // The start area is hidden for an expert's plan.
        assertEquals(View.GONE, today(plan).findViewById(R.id.startTrainFrameLayout).getVisibility());
    }

    @Test
    public void customPlanPageOpensTheQuestionnaireOrTheCoachTab() throws Exception {
        planBegan(server, 1);
        MainActivityCallMe main = launch("13800000002");
        CallMeCustomPlanFragment custom = find(main.getSupportFragmentManager(), CallMeCustomPlanFragment.class);
        // The custom plan fragment's WebView exists as soon as the main screen launches.
        assertNotNull(custom.webView);
        webCommand(custom.webView, "{\"type\":\"customization\"}");
        // "customization" opens QuestionnaireActivityNew_.
        assertEquals(QuestionnaireActivityNew_.class.getName(), nextScreen(main));
        webCommand(custom.webView, "{\"type\":\"purchase\"}");
        // "purchase" moves the main pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
