/*
 * Checks where the splash screen sends the user: to the login guide when no uid is stored and to
 * the main screen when one is, and that the guide's login button opens the login screen.
 */
package cn.bratania.callme.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Builds the splash screen and returns the intent it started, from which each test reads the
     * target class.
     */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutUserShowsGuideWhoseLoginOpensLogin() {
        Intent next = launch();
        assertEquals(LoginGuideActivity_.class.getName(), next.getComponent().getClassName());

        LoginGuideActivity_ guide = Robolectric.buildActivity(LoginGuideActivity_.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // The guide's pager holds four pages.
        assertEquals(4, pager.getAdapter().getCount());

        guide.findViewById(R.id.login).performClick();
        assertEquals(LoginActivityCallMe.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedUserOpensMainScreen() {
        // A stored uid alone is enough for the splash screen to pick the main screen.
        PreferencesUtils.putString(MainApplication.getInstance(), "uid", "7");
        assertEquals(MainActivityCallMe.class.getName(), launch().getComponent().getClassName());
    }
}
