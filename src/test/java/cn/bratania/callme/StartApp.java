package cn.bratania.callme;

import android.app.Activity;
import android.content.Intent;

import cn.bratania.callme.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in backend, then the app the way the launcher does, and prints the screens it
 * reaches (README: the start command). Not part of `mvn test`: its name matches no test pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in backend on 127.0.0.1:" + Backend.start().port());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            Backend.settle();
            System.out.println("Screen reached: " + activity.getClass().getName()
                    + " (" + activity.getTitle() + ")");
        }
    }
}
