/*
 * Exercises the community features reached from the partners tab of the main screen. These are
 * square feed paging, likes, the feed detail with its comments, the team, user and diet feeds,
 * posting, the rank pages, and push notification taps routed by JPushReceiver. partnersTab
 * launches the main screen for a seeded phone, switches tabs and settles. list, feed and row then
 * read a fragment's ListView adapter, shifted past its header views so that position 0 is the
 * first feed. likes counts rows in the server's likes store, so the tests can compare what the
 * screen shows with what was stored.
 */
package cn.bratania.callme.activity;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import backend.BackendServer;

import cn.bratania.callme.Backend;
import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.h5.CallMeCoachActivity;
import cn.bratania.callme.fragment.feed.AllFeedFragment;
import cn.bratania.callme.fragment.feed.BaseFeedFragment;
import cn.bratania.callme.fragment.feed.MyTeamFeedFragment;
import cn.bratania.callme.fragment.feed.UserFeedFragment;
import cn.bratania.callme.fragment.h5.RankFragment;
import cn.bratania.callme.model.TeamFeedInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.receiver.JPushReceiver;
import cn.jpush.android.api.JPushInterface;

import java.io.File;

import net.coding.program.maopao.maopao.MaopaoAddActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static cn.bratania.callme.activity.TrainTabJobsTest.find;
import static cn.bratania.callme.activity.TrainTabJobsTest.launch;
import static cn.bratania.callme.activity.TrainTabJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /**
     * Kept so the tests can edit seed rows before a screen loads them and read the store
     * afterwards.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    /**
     * The partners tab of the main screen, its square feed loaded.
     */
    private static MainActivityCallMe partnersTab(String tel) throws Exception {
        MainActivityCallMe main = launch(tel);
        ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(2).performClick();
        Backend.settle();
        return main;
    }

    private static ListView list(BaseFeedFragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.listView);
    }

    /**
     * The feed at that position of the list (header rows not counted).
     */
    private static TeamFeedInfo.DataEntity feed(BaseFeedFragment fragment, int position) {
        ListView list = list(fragment);
        // Adds the header count; for example, with one header view, feed 0 is adapter item 1.
        return (TeamFeedInfo.DataEntity) list.getAdapter().getItem(position + list.getHeaderViewsCount());
    }

    /**
     * The row of the feed at that position, as the list binds it when it scrolls there.
     */
    private static View row(BaseFeedFragment fragment, int position) {
        ListView list = list(fragment);
        // A null convertView makes the adapter build a new row on each call, so every call returns
        // a separate view that is not attached to the list; binding the last row also asks for the
        // next page.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private int likes(int feedId, String uid) {
        // Counts the likes that match both the feed id and the uid; a like that was stored twice
        // would give 2.
        int count = 0;
        for (com.google.gson.JsonElement like : server.store.list("likes")) {
            if (like.getAsJsonObject().get("feed_id").getAsInt() == feedId
                    && like.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void squareFeedPagesThroughEveryFeed() throws Exception {
        // Seven photos in a meal record (feed 3) and in a post (feed 4): their rows show six.
        String photos = "[\"a.png\",\"b.png\",\"c.png\",\"d.png\",\"e.png\",\"f.png\",\"g.png\"]";
        // Feed 3 holds a bare JSON array of photo names, while feed 4 holds an object with a msg
        // and an imgs array.
        server.store.find("feeds", "id", "3").addProperty("content", photos);
        server.store.find("feeds", "id", "4").addProperty("content", "{\"msg\":\"今天练腿\",\"imgs\":" + photos + "}");
        MainActivityCallMe main = partnersTab("13800000002");
        AllFeedFragment square = find(main.getSupportFragmentManager(), AllFeedFragment.class);
        ListView list = list(square);
        // The adapter holds two rows that are not feeds, so 7 items means the first page has 5
        // feeds.
        assertEquals(5, list.getAdapter().getCount() - 2);
        // The newest feed, id 7, comes first; the feeds run down from there.
        assertEquals(7, feed(square, 0).getFeedId());
        // The first page is also written to the feed_cache/allFeed file.
        assertTrue(new File(main.getFilesDir(), "feed_cache/allFeed").length() > 0);
        // With ids 7, 6, 5, 4, 3 on the first page, row 3 is feed 4, the post with seven photos.
        assertEquals(View.VISIBLE, row(square, 3).findViewById(R.id.image5).getVisibility());
        // The last row bound twice before the next page comes: that page is added once.
        row(square, 4);
        // Binding the last row twice before the page arrives adds it only once: 5 feeds plus 2
        // makes 7, ending with feed 1.
        row(square, 4);
        Backend.settle();
        assertEquals(7, list.getAdapter().getCount() - 2);
        assertEquals(1, feed(square, 6).getFeedId());

        // The single image of the first feed opens PhotoActivity with that image's URL.
        row(square, 0).findViewById(R.id.imageSingle).performClick();
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("http://media.trainer.example/course-media/plan.png", photo.getParcelableExtra("photo").toString());
    }

    @Test
    public void likeThenUnlikeAFeed() throws Exception {
        MainActivityCallMe main = partnersTab("13800000002");
        AllFeedFragment square = find(main.getSupportFragmentManager(), AllFeedFragment.class);
        View row = row(square, 0);
        // The first click raises the count from 1 to 2 and stores one like by uid 2 on feed 7.
        row.findViewById(R.id.starLinearLayout).performClick();
        Backend.settle();
        assertEquals("2", text(row, R.id.starTextView));
        assertEquals(1, likes(7, "2"));

        // The second click undoes the like: the count is back to 1 and the store holds none.
        row.findViewById(R.id.starLinearLayout).performClick();
        Backend.settle();
        assertEquals("1", text(row, R.id.starTextView));
        assertEquals(0, likes(7, "2"));
    }

    @Test
    public void openAPostAndComment() throws Exception {
        MainActivityCallMe main = partnersTab("13800000002");
        AllFeedFragment square = find(main.getSupportFragmentManager(), AllFeedFragment.class);
        ListView list = list(square);
        View row = row(square, 0);
        // The position passed includes the header rows, as the list itself counts positions.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        FeedDetailActivity_ detail = Robolectric.buildActivity(FeedDetailActivity_.class, intent).setup().get();
        Backend.settle();
        StickyListHeadersListView comments = (StickyListHeadersListView) detail.findViewById(R.id.list);
        // The adapter holds 2 rows besides the comments, so 4 items means two comments, which
        // matches the count "2".
        assertEquals(2 + 2, comments.getAdapter().getCount());
        assertEquals("2", detail.commentTextView.getText().toString());
        // Newest first: the coach's remark carries his badge, the user's comment none.
        assertEquals("李教练", detail.comments.get(0).getName());
        assertTrue(detail.comments.get(0).getCoachFlag().endsWith("coach_flag.png"));
        assertNull(detail.comments.get(1).getCoachFlag());
        // A row that drew the coach's badge, reused for the user's comment, shows none.
        View commentRow = detail.commentAdapter.getView(2, null, comments.getWrappedList());
        Backend.settle();
        assertNotNull(((ImageView) commentRow.findViewById(R.id.coachFlagImageView)).getDrawable());
        detail.commentAdapter.getView(3, commentRow, comments.getWrappedList());
        assertNull(((ImageView) commentRow.findViewById(R.id.coachFlagImageView)).getDrawable());

        // Tapping the comment bar shows the input layout.
        detail.findViewById(R.id.commentLinearLayout).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.enterLayout).getVisibility());
        ((EditText) detail.findViewById(R.id.enterEditText)).setText("风景真美");
        detail.findViewById(R.id.enterSendTextView).performClick();
        Backend.settle();
        ((EditText) detail.findViewById(R.id.enterEditText)).setText("加油:muscle:");
        detail.findViewById(R.id.enterSendTextView).performClick();
        Backend.settle();
        // The two comments sent bring the total to four, so the adapter holds 2 + 4 items.
        assertEquals(2 + 4, comments.getAdapter().getCount());
        assertEquals("4", detail.commentTextView.getText().toString());
        assertEquals("加油\uD83D\uDCAA", server.store.find("comments", "id", "4").get("content").getAsString());
    }

    @Test
    public void teamUserAndDietFeeds() throws Exception {
        MainActivityCallMe main = partnersTab("13800000002");
        MyTeamFeedFragment team = find(main.getSupportFragmentManager(), MyTeamFeedFragment.class);
        ListView list = list(team);
        // Every feed in the team list belongs to uid 2, the logged-in user.
        assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(2, feed(team, i).getUid());
        }

        AllFeedFragment square = find(main.getSupportFragmentManager(), AllFeedFragment.class);
        // Row 1 is feed 6, by uid 1; tapping its author's head icon passes "1" to the user feed
        // screen.
        row(square, 1).findViewById(R.id.userHeadIconCircleImageView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("uid"));
        FeedActivity userFeed = Robolectric.buildActivity(FeedActivity.class, intent).setup().get();
        Backend.settle();
        assertEquals(userFeed.getString(R.string.user_feed), text(userFeed.getWindow().getDecorView(), R.id.titleTextView));
        UserFeedFragment user = find(userFeed.getSupportFragmentManager(), UserFeedFragment.class);
        // Uid 1 has three feeds, and the list holds one extra row.
        assertEquals(3, list(user).getAdapter().getCount() - 1);

        DietFeedActivity diet = Robolectric.buildActivity(DietFeedActivity.class).setup().get();
        Backend.settle();
        BaseFeedFragment records = find(diet.getSupportFragmentManager(), BaseFeedFragment.class);
        // The diet list also starts with feed 7 and holds two records.
        assertEquals(7, feed(records, 0).getFeedId());
        assertEquals(2, list(records).getAdapter().getCount() - 1);
    }

    @Test
    public void postAndSeeItInTheSquare() throws Exception {
        MainActivityCallMe main = partnersTab("13800000001");
        // The right icon of the partners tab opens the post composer.
        main.findViewById(R.id.rightImageView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Pausing the main screen by hand lets the later resume reload the square.
        new Instrumentation().callActivityOnPause(main);
        MaopaoAddActivity_ post = Robolectric.buildActivity(MaopaoAddActivity_.class, intent).setup().get();
        // The composer's form is the first child of the content view; its child 0 is the text
        // field and child 1 the send button.
        ViewGroup form = (ViewGroup) ((ViewGroup) post.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("晚上跑了五公里");
        form.getChildAt(1).performClick();
        Backend.settle();
        // The composer closes once the post is accepted.
        assertTrue(post.isFinishing());

        // On resume the square reloads, and the new post, id 8, comes first.
        new Instrumentation().callActivityOnResume(main);
        Backend.settle();
        AllFeedFragment square = find(main.getSupportFragmentManager(), AllFeedFragment.class);
        assertEquals(8, feed(square, 0).getFeedId());
        assertEquals("晚上跑了五公里", text(row(square, 0), R.id.tweetContentTextView));
    }

    @Test
    public void rankHeaderOpensTheRankingPages() throws Exception {
        MainActivityCallMe main = partnersTab("13800000002");
        AllFeedFragment square = find(main.getSupportFragmentManager(), AllFeedFragment.class);
        // The rank link in the square header opens the ranking screen.
        square.getView().findViewById(R.id.rankTextView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        RankActivity_ rank = Robolectric.buildActivity(RankActivity_.class, intent).setup().get();
        RankFragment yesterday = (RankFragment) rank.fragments.get(0);
        // Its first fragment shows yesterday's team rank and its second the overall rank, both for
        // uid 2.
        assertEquals("http://web.sample-app.example/teamYesterday/2", shadowOf(yesterday.webView).getLastLoadedUrl());
        RankFragment all = (RankFragment) rank.fragments.get(1);
        assertEquals("http://web.sample-app.example/team/2", shadowOf(all.webView).getLastLoadedUrl());
    }

    /**
     * Passes a notification-opened intent with the given JSON extras straight to the receiver. It
     * returns the activity the receiver started from the application context.
     */
    private static Intent pushTap(String extras) {
        Intent tap = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extras);
        new JPushReceiver().onReceive(MainApplication.getInstance(), tap);
        return shadowOf(MainApplication.getInstance()).getNextStartedActivity();
    }

    @Test
    public void pushTapOpensTheScreenOfItsOpcode() throws Exception {
        Backend.loginAs("13800000002");
        Intent comment = pushTap("{\"opcode\":\"COMMENT\",\"data\":{\"feedId\":7}}");
        assertEquals(FeedDetailActivity_.class.getName(), comment.getComponent().getClassName());
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, so the
        // test checks that the flag is set.
        assertTrue((comment.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The feed does not load (the session is gone): the spinner stops, a comment waits for the
        // feed, and a pull to refresh asks again.
        HttpUtil.deleteCookie();
        FeedDetailActivity_ detail = Robolectric.buildActivity(FeedDetailActivity_.class, comment).setup().get();
        Backend.settle();
        // The failed load still stops the refresh spinner.
        assertFalse(detail.swipeRefreshLayout.isRefreshing());
        detail.findViewById(R.id.commentLinearLayout).performClick();
        // Sending while the feed has not loaded leaves the comment waiting instead of posting it.
        detail.findViewById(R.id.enterSendTextView).performClick();
        Backend.loginAs("13800000002");
        // After logging in again, a manual refresh loads the feed: two comments and three items in
        // the like list.
        detail.onRefresh();
        Backend.settle();
        assertEquals("2", detail.commentTextView.getText().toString());
        assertEquals(2 + 1, detail.starAdapter.getCount());

        // A LIKE tap carries the feedId 5 from its data as a long extra.
        assertEquals(5, pushTap("{\"opcode\":\"LIKE\",\"data\":{\"feedId\":5}}").getLongExtra("feedId", 0));
        // FOOD_REMARK opens the record page, and NEWS opens the splash screen.
        assertEquals(CallMeCoachActivity.class.getName(), pushTap("{\"opcode\":\"FOOD_REMARK\"}").getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), pushTap("{\"opcode\":\"NEWS\"}").getComponent().getClassName());
    }
}
