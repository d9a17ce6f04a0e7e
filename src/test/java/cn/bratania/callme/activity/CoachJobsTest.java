/*
 * Covers the coach tab of the main screen, RongCloud conversations, the photo viewer and the coach
 * web pages. setUp resets the backend, then clears every IM conversation and every sticky EventBus
 * event, because both outlive a single test. message makes the IM client receive a private text
 * message and then settles. conversationList and tap read and click the lists of the
 * ConversationListFragment and the FriendListFragment. launch, find, text and nextScreen are
 * shared helpers from TrainTabJobsTest.
 */
package cn.bratania.callme.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bratania.callme.Backend;
import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.h5.CallMeCoachActivity;
import cn.bratania.callme.activity.h5.CoachDetailActivity;
import cn.bratania.callme.activity.h5.CoachListActivity;
import cn.bratania.callme.activity.h5.ContactActivity;
import cn.bratania.callme.fragment.FriendListFragment;
import cn.bratania.callme.fragment.TabCoachGuideFragment;
import cn.bratania.callme.fragment.TabCoachRongCloudFragment;
import cn.bratania.callme.fragment.guide.CoachGuideFragment_3;
import cn.bratania.callme.utils.PreferencesUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import de.greenrobot.event.EventBus;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.bratania.callme.activity.TrainTabJobsTest.find;
import static cn.bratania.callme.activity.TrainTabJobsTest.launch;
import static cn.bratania.callme.activity.TrainTabJobsTest.nextScreen;
import static cn.bratania.callme.activity.TrainTabJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoachJobsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The IM stand-in and the event bus live as long as the test process.
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            // Removes each conversation by its type and target id, so no unread message carries
            // over into the next test.
            RongIMClient.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId());
        }
        // Without this, a sticky event such as the pay event could reach a later test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * The second button of the radio group, index 1, opens the coach tab.
     */
    private static void openCoachTab(MainActivityCallMe main) throws Exception {
        ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        Backend.settle();
    }

    /**
     * from is the sender's target id. A later conversation row and chat intent carry this same id.
     */
    private static void message(String from, String text) throws Exception {
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, from, TextMessage.obtain(text));
        Backend.settle();
    }

    private static ListView conversationList(MainActivityCallMe main) {
        // The fragment's root view is the list itself. The 100 ms idle lets queued list updates
        // run before the caller reads its rows.
        ListView list = (ListView) find(main.getSupportFragmentManager(), ConversationListFragment.class).getView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private static void tap(ListView list, int position) {
        // getChildAt counts visible children, so the position given must be on screen; that holds
        // here because the lists are short and start at the top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void userWithoutTheServiceSeesTheGuideWithTheUnreadCount() throws Exception {
        // For this seeded user the coach tab shows the four-page guide and hides the chat tabs.
        MainActivityCallMe main = launch("13800000001");
        openCoachTab(main);
        TabCoachGuideFragment guide = find(main.getSupportFragmentManager(), TabCoachGuideFragment.class);
        ViewPager pages = (ViewPager) guide.getView().findViewById(R.id.viewPager);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.tabs).getVisibility());

        // One unread message from target 100 sets the badge on the main screen to "1".
        message("100", "你好");
        assertEquals("1", main.badgeView.getText().toString());
        // Index 3 is the last of the four pages, whose fragment repeats the unread count in its
        // text.
        pages.setCurrentItem(3);
        Backend.settle();
        View last = find(main.getSupportFragmentManager(), CoachGuideFragment_3.class).getView();
        assertEquals("随时与教练对话", text(last, R.id.titleTextView));
        assertEquals("你有 1 条未读消息", text(last, R.id.unReadCountTextView));
    }

    @Test
    public void userWithTheServiceChatsWithHisCoach() throws Exception {
        // The message arrives before login, so it is already in the conversation list when the tab
        // opens.
        message("100", "今天练得怎么样？");
        // The stored IM token has expired: a new one is fetched.
        PreferencesUtils.putString(MainApplication.getInstance(), "rongCloudToken", "expired");
        MainActivityCallMe main = launch("13800000002");
        // launch has replaced the stored token with a fresh one.
        assertNotEquals("expired", PreferencesUtils.getString(main, "rongCloudToken"));
        openCoachTab(main);
        assertNotNull(find(main.getSupportFragmentManager(), TabCoachRongCloudFragment.class));
        // The IM client is connected as uid 2, the uid of this seeded user.
        assertEquals("2", RongIMClient.getInstance().getCurrentUserId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabs).getVisibility());

        ListView conversations = conversationList(main);
        // A row reads the sender's name with the unread count in brackets, then the last message
        // on a new line.
        assertEquals("李教练 (1)\n今天练得怎么样？", ((TextView) conversations.getChildAt(0)).getText().toString());
        tap(conversations, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen is opened for target 100, the sender of the message.
        assertEquals("100", chat.getStringExtra(ConversationActivity.EXTRA_TARGET_ID));

        ListView coaches = (ListView) find(main.getSupportFragmentManager(), FriendListFragment.class).getView();
        // This user has one coach; tapping him opens a chat titled with his name.
        assertEquals(1, coaches.getAdapter().getCount());
        tap(coaches, 0);
        chat = shadowOf(main).getNextStartedActivity();
        assertEquals("李教练", chat.getStringExtra(ConversationActivity.EXTRA_TITLE));
    }

    @Test
    public void conversationWithSomeoneNotAmongMyCoachesIsRemoved() throws Exception {
        // Target 101 is not among this user's coaches, so tapping its conversation raises the
        // expired dialog instead of opening a chat.
        message("101", "我是你之前的教练");
        MainActivityCallMe main = launch("13800000002");
        openCoachTab(main);
        tap(conversationList(main), 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.conversation_expired), dialog.getContentView().getText().toString());
        // Confirming the dialog starts no chat screen and deletes the conversation, which leaves
        // the list empty.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Backend.settle();
        assertNull(nextScreen(main));
        assertNull(RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, "101"));
        assertEquals(0, conversationList(main).getAdapter().getCount());
    }

    @Test
    public void photoViewerShowsTheChatPhotoAndSavesIt() throws Exception {
        // The photo and the thumbnail use the same URL.
        Intent intent = new Intent(MainApplication.getInstance(), PhotoActivity.class)
                .putExtra("photo", Uri.parse("http://media.trainer.example/course-media/action.png"))
                .putExtra("thumbnail", Uri.parse("http://media.trainer.example/course-media/action.png"));
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        Backend.settle();
        // The image is loaded only after the backend has settled.
        assertNotNull(((ImageView) photo.mPhotoFragment.getView()).getDrawable());

        // The menu item with id icon saves the downloaded photo.
        shadowOf(photo).clickMenuItem(R.id.icon);
        assertEquals("文件保存成功！", ShadowToast.getTextOfLatestToast());
        // The copy goes to RongCloud/Image on external storage, named after the downloaded file
        // with ".jpg" added.
        File saved = new File(Environment.getExternalStorageDirectory(), "RongCloud/Image/" + new File(photo.mDownloaded.getPath()).getName() + ".jpg");
        assertTrue(saved.length() > 0);

        // The downloaded file is gone: the save fails and says so.
        assertTrue(saved.delete() && new File(photo.mDownloaded.getPath()).delete());
        shadowOf(photo).clickMenuItem(R.id.icon);
        assertEquals("文件保存出错！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coachPagesLoadTheirPages() throws Exception {
        // Logs in as uid 2, which the record page puts in its URL.
        Backend.loginAs("13800000002");
        Intent intent = new Intent(MainApplication.getInstance(), CoachDetailActivity.class).putExtra("coachId", 100);
        CoachDetailActivity detail = Robolectric.buildActivity(CoachDetailActivity.class, intent).setup().get();
        // The coachId extra 100 becomes the last path segment of the page URL.
        assertEquals("http://pages.trainhub.example/coachCont/100", shadowOf(detail.webView).getLastLoadedUrl());

        CallMeCoachActivity record = Robolectric.buildActivity(CallMeCoachActivity.class).setup().get();
        // The logged-in uid, 2, is passed as the uid query parameter.
        assertEquals("http://pages.trainhub.example/record?uid=2", shadowOf(record.webView).getLastLoadedUrl());

        CoachListActivity list = Robolectric.buildActivity(CoachListActivity.class).setup().get();
        assertEquals("http://pages.trainhub.example/coachList", shadowOf(list.webView).getLastLoadedUrl());

        intent = new Intent(MainApplication.getInstance(), ContactActivity.class).putExtra("title", "李教练").putExtra("uid", "100");
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        // The uid extra "100" becomes the query parameter, and the title extra appears in the
        // title bar.
        assertEquals("http://pages.trainhub.example/contactsDetail?uid=100", shadowOf(contact.webView).getLastLoadedUrl());
        assertEquals("李教练", text(contact.getWindow().getDecorView(), R.id.titleTextView));
    }
}
