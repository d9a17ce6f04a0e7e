/*
 * Drives the multi-page questionnaire activity through the fragments of its view pager, from the
 * plan list entry to the report and the new plan on the main screen. page() reaches a page's view
 * by its index in fragments, and tapNext() finds and taps that page's next-step button, after
 * which viewPagerEx.getCurrentItem() shows where the flow stands. Timed steps in the screen run by
 * idling the main looper for set durations, and Backend.settle() lets server calls finish before
 * their results are checked. Other tests check that a recreated screen resumes on its page and
 * that closing it at once does not fail.
 */
package cn.bratania.callme.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import cn.bratania.callme.Backend;
import cn.bratania.callme.R;
import cn.bratania.callme.fragment.FragmentTrain;
import cn.bratania.callme.fragment.PlanListFragment;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.Utils;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static cn.bratania.callme.activity.TrainTabJobsTest.find;
import static cn.bratania.callme.activity.TrainTabJobsTest.launch;
import static cn.bratania.callme.activity.TrainTabJobsTest.nextScreen;
import static cn.bratania.callme.activity.TrainTabJobsTest.tapRow;
import static cn.bratania.callme.activity.TrainTabJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    /**
     * The view of the page at that index in the activity's fragments list, which the tests use in
     * pager order.
     */
    private static View page(QuestionnaireActivityNew_ questionnaire, int index) {
        return questionnaire.fragments.get(index).getView();
    }

    /**
     * Taps the page's next-step button (the view whose text begins with 下一步).
     */
    private static boolean tapNext(View view) {
        // Depth-first search; performClick is true only when a click listener ran, so a matching
        // text without one does not end the search.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("下一步")) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Stops at the first descendant, in child order, whose click was handled.
                if (tapNext(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        // No handled next-step button in this subtree.
        return false;
    }

    @Test
    public void answeringAllPagesShowsTheReportAndGivesTheUserHisPlan() throws Exception {
        // This user has no plan, so the main screen shows the plan list; its first row opens the
        // questionnaire.
        MainActivityCallMe main = launch("13800000001");
        PlanListFragment planList = find(main.getSupportFragmentManager(), PlanListFragment.class);
        tapRow((StickyListHeadersListView) planList.getView().findViewById(R.id.stickyListHeadersListView), 0);
        QuestionnaireActivityNew_ questionnaire = Robolectric.buildActivity(QuestionnaireActivityNew_.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Gives the first page's rulers time to take their starting scroll, which is due after 100
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        View basics = page(questionnaire, 0);
        basics.findViewById(R.id.femaleLinearLayout).performClick();
        // Ruler offsets are given in dp and turned into pixels; the height offset reads as 165,
        // and the weight offset is stored as 50 below.
        basics.findViewById(R.id.horizontalScrollView).scrollTo((int) Utils.dp2px(questionnaire.getResources(), 7 * 140), 0);
        basics.findViewById(R.id.weightRorizontalScrollView).scrollTo((int) Utils.dp2px(questionnaire.getResources(), 7 * 25), 0);
        assertEquals("165", text(basics, R.id.heightTextView));
        tapNext(basics);
        page(questionnaire, 1).findViewById(R.id.majiaxianLinearLayout).performClick();
        tapNext(page(questionnaire, 1));
        // A next tap on the third page with nothing chosen does not move on, as the following
        // check shows.
        tapNext(page(questionnaire, 2));
        assertEquals(2, questionnaire.viewPagerEx.getCurrentItem());
        page(questionnaire, 2).findViewById(R.id.jobType_1_LinearLayout).performClick();
        page(questionnaire, 2).findViewById(R.id.exerciseFrq_1_LinearLayout).performClick();
        tapNext(page(questionnaire, 2));
        // The picture chosen on each of pages 3, 4 and 5, in order; tapping next on page 5 submits
        // the answers.
        int[] pictures = {R.id.imageView_1, R.id.imageView_2, R.id.imageView_0};
        // The first submit is refused (the session is gone): the user stays on page 5 to send again.
        HttpUtil.deleteCookie();
        for (int i = 0; i < 3; i++) {
            page(questionnaire, 3 + i).findViewById(pictures[i]).performClick();
            tapNext(page(questionnaire, 3 + i));
        }
        Backend.settle();
        // Failure toast; the pager stays on page 5.
        assertEquals("定制计划失败", ShadowToast.getTextOfLatestToast());
        Backend.loginAs("13800000001");
        // Resubmits from page 5 with a valid session.
        tapNext(page(questionnaire, 5));
        Backend.settle();
        // A successful submit moves to the report page.
        assertEquals(6, questionnaire.viewPagerEx.getCurrentItem());
        JsonObject answers = server.store.find("questionnaires", "uid", "1");
        assertEquals(165, answers.get("height").getAsInt());
        assertEquals(50, answers.get("weight").getAsInt());
        assertEquals(3, answers.get("qiao_level").getAsInt());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The report is timed: after 500 ms it shows height, weight and BMI; 50 / (1.65 × 1.65) ≈
        // 18.37, shown as 18.4.
        assertEquals("身高165cm，体重50kg，BMI 18.4，偏瘦", text(page(questionnaire, 6), R.id.progressDescTextView));
        // Another 4.6 s lets the report finish and move on, and settle lets the plan request
        // return before page 7 is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
        Backend.settle();
        assertEquals(7, questionnaire.viewPagerEx.getCurrentItem());
        View upperBody = page(questionnaire, 7).findViewById(R.id.typeValueLayout_0);
        assertEquals("3000", text(upperBody, R.id.typeValueValueTextView));
        assertEquals("中", text(upperBody, R.id.levelTextView));
        page(questionnaire, 7).findViewById(R.id.startTrainTextView).performClick();
        // Starting training opens the plan screen and closes the questionnaire.
        assertEquals(PlanActivity_.class.getName(), nextScreen(questionnaire));
        assertTrue(questionnaire.isFinishing());

        // The main screen still open underneath now shows the new plan on its training card.
        View card = find(main.getSupportFragmentManager(), FragmentTrain.class).getView();
        assertEquals("7日定制·马甲线", text(card, R.id.descTextView));
    }

    @Test
    public void aRecreatedQuestionnaireGoesOnFromItsPage() throws Exception {
        Backend.loginAs("13800000001");
        // The questionnaire is built directly, with no intent from the plan list.
        ActivityController<QuestionnaireActivityNew_> controller = Robolectric.buildActivity(QuestionnaireActivityNew_.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        page(controller.get(), 0).findViewById(R.id.femaleLinearLayout).performClick();
        tapNext(page(controller.get(), 0));

        // Recreates the activity as after a configuration change; it must come back on page 1,
        // where it was left.
        QuestionnaireActivityNew_ questionnaire = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, questionnaire.viewPagerEx.getCurrentItem());
        page(questionnaire, 1).findViewById(R.id.majiaxianLinearLayout).performClick();
        tapNext(page(questionnaire, 1));
        assertEquals(2, questionnaire.viewPagerEx.getCurrentItem());
        // The title bar follows the page after recreation too.
        assertEquals(questionnaire.titles[2], text(questionnaire.getWindow().getDecorView(), R.id.titleTextView));
    }

    @Test
    public void closingTheQuestionnaireAtOnceLeavesNothingToCrash() throws Exception {
        Backend.loginAs("13800000001");
        // Closed before the first page's rulers take their starting scroll (100 ms).
        Robolectric.buildActivity(QuestionnaireActivityNew_.class).setup().pause().stop().destroy();
        // Passes only if the delayed ruler work after destroy throws nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
