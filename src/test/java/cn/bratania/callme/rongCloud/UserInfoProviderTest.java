/*
 * Tests that the chat user-info provider answers null for an unknown uid while it fetches the user
 * from the backend, and returns the fetched info once requests settle. The fetched info is also
 * handed to `RongIM`, a later fetch does not overwrite it, and `saveToCache` followed by `init` on
 * a new provider restores it.
 */
package cn.bratania.callme.rongCloud;

import backend.BackendServer;

import cn.bratania.callme.Backend;
import cn.bratania.callme.MainApplication;
import cn.bratania.callme.model.UsersInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class UserInfoProviderTest {

    /**
     * Expected portrait: the coach's media URL with a 60×60 image-size query appended.
     */
    private static final String COACH_HEAD = "http://media.trainer.example/course-media/action.png?imageView2/0/w/60/h/60";

    private BackendServer server;
    private UserInfoProvider provider;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        provider = freshProvider();
    }

    /**
     * The provider is one per process and keeps its first context: a new one, as after a restart.
     */
    private static UserInfoProvider freshProvider() throws Exception {
        // Clears the static singleton by reflection so `getInstance` builds a new provider with
        // the application context.
        Field instance = UserInfoProvider.class.getDeclaredField("userInfoProvider");
        instance.setAccessible(true);
        instance.set(null, null);
        return UserInfoProvider.getInstance(MainApplication.getInstance());
    }

    private UserInfo fetch(String uid) throws Exception {
        // The first call finds nothing and starts the fetch; after settling, the same call answers
        // from what arrived.
        assertNull(provider.getUserInfo(uid));
        Backend.settle();
        return provider.getUserInfo(uid);
    }

    @Test
    public void anUnknownUserIsFetchedWithASmallHeadAndGivenToTheChat() throws Exception {
        UserInfo coach = fetch("100");
        assertEquals("李教练", coach.getName());
        assertEquals(COACH_HEAD, coach.getPortraitUri().toString());
        assertSame(coach, RongIM.getInstance().getUserInfo("100"));
    }

    @Test
    public void aKnownUserIsNotReplacedByALaterFetch() throws Exception {
        fetch("100");
        // The server's name changes before the second fetch, so the assertion shows the stored
        // entry is kept.
        server.store.find("coaches", "uid", "100").addProperty("name", "李教练（新）");
        UsersInfo.fetchUsersInfo(MainApplication.getInstance(), provider, "100");
        Backend.settle();
        assertEquals("李教练", provider.getUserInfo("100").getName());
    }

    @Test
    public void savedUsersAreKnownAfterARestart() throws Exception {
        fetch("100");
        // Saved before the provider is replaced; `init` on the new one loads it back.
        provider.saveToCache();
        provider = freshProvider();
        provider.init();
        UserInfo coach = provider.getUserInfo("100");
        assertEquals("李教练", coach.getName());
        assertEquals(COACH_HEAD, coach.getPortraitUri().toString());
    }
}
