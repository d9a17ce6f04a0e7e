/*
 * Countdown that can be paused and resumed. onTick gets the elapsed and the remaining time; the
 * paused spans do not count. Times are measured from the start moment, so a duration of
 * Long.MAX_VALUE works as a stopwatch. Callbacks run on the main thread, the first tick right
 * after start() returns, later ones on each interval of elapsed time.
 */
package cn.bratania.callme.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public abstract class CountDownTimerWithPause {

    private final long millisInFuture;
    private final long countDownInterval;

    /**
     * Start moment, moved forward by every paused span.
     */
    private long startTime;
    private long pausedAt;
    private boolean running;
    private boolean paused;
    /**
     * Bumped by start, pause, resume and cancel, so a tick does not reschedule itself after its
     * onTick changed the timer.
     */
    private int generation;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running || paused) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            if (elapsed >= millisInFuture) {
                running = false;
                onFinish();
                return;
            }
            int current = generation;
            onTick(elapsed, millisInFuture - elapsed);
            if (generation == current) {
                scheduleNext();
            }
        }
    };

    public CountDownTimerWithPause(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisElapsed, long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Starts from 0, dropping any run in progress.
     */
    public void start() {
        generation++;
        handler.removeCallbacks(tick);
        running = true;
        paused = false;
        startTime = SystemClock.elapsedRealtime();
        handler.post(tick);
    }

    public void pause() {
        if (running && !paused) {
            generation++;
            paused = true;
            pausedAt = SystemClock.elapsedRealtime();
            handler.removeCallbacks(tick);
        }
    }

    /**
     * Does nothing unless paused.
     */
    public void resume() {
        if (running && paused) {
            generation++;
            paused = false;
            startTime += SystemClock.elapsedRealtime() - pausedAt;
            scheduleNext();
        }
    }

    public void cancel() {
        generation++;
        running = false;
        paused = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Next interval boundary of elapsed time, or the finish moment if that comes first.
     */
    private void scheduleNext() {
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        long delay = countDownInterval - elapsed % countDownInterval;
        long untilFinish = millisInFuture - elapsed;
        if (untilFinish < delay) {
            delay = Math.max(untilFinish, 0);
        }
        handler.postDelayed(tick, delay);
    }
}
