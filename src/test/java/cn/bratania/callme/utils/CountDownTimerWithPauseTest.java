/*
 * Tests `CountDownTimerWithPause` through a subclass that logs each callback. Ticks report elapsed
 * and remaining time every second and run on the main looper, even when the timer is started from
 * another thread. Time spent paused does not count, and a resume without a pause changes nothing.
 * `cancel` stops all further callbacks, and a second `start` restarts from zero.
 */
package cn.bratania.callme.utils;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerWithPauseTest {

    /**
     * Writes each callback as "elapsed/remaining", "finish", and whether it ran on the main thread.
     */
    private static class Timer extends CountDownTimerWithPause {
        final List<String> calls = new ArrayList<>();
        boolean offMainThread;

        Timer(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisElapsed, long millisUntilFinished) {
            // `|=` keeps the flag set once any callback has run off the main looper.
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            calls.add(millisElapsed + "/" + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            calls.add("finish");
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ticksEachSecondOnTheMainThreadThenFinishes() throws Exception {
        final Timer timer = new Timer(3000);
        // Started on another thread and joined before idling, so every callback arrives through
        // the main looper.
        Thread starter = new Thread(timer::start);
        starter.start();
        starter.join();
        idle(5000);
        // 3000 ms with a 1000 ms interval: ticks at 0, 1000 and 2000, then finish at 3000 with no
        // tick there.
        assertEquals("[0/3000, 1000/2000, 2000/1000, finish]", timer.calls.toString());
        assertTrue(!timer.offMainThread);
    }

    @Test
    public void pausedTimeDoesNotCountAndResumeWithoutPauseDoesNothing() {
        Timer timer = new Timer(3000);
        timer.start();
        idle(1500);
        // Paused at 1500 ms, after ticks at 0 and 1000.
        timer.pause();
        idle(10_000);
        timer.resume();
        // The second `resume`, with no pause before it, must not shift the schedule.
        timer.resume();
        idle(500);
        // 1500 ms before the pause plus 500 after makes the 2000 ms tick, with none for the 10
        // paused seconds.
        assertEquals("[0/3000, 1000/2000, 2000/1000]", timer.calls.toString());
        timer.cancel();
        idle(10_000);
        assertEquals(3, timer.calls.size());
    }

    @Test
    public void startAgainBeginsFromZero() {
        // `Long.MAX_VALUE` never finishes, and remaining is shown as `Long.MAX_VALUE` minus
        // elapsed without overflow.
        Timer timer = new Timer(Long.MAX_VALUE);
        timer.start();
        idle(2500);
        timer.calls.clear();
        timer.start();
        idle(1000);
        // Exactly two entries after the restart: the earlier run's ticks do not continue alongside
        // the new ones.
        assertEquals("[0/" + Long.MAX_VALUE + ", 1000/" + (Long.MAX_VALUE - 1000) + "]", timer.calls.toString());
    }
}
