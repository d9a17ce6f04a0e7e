package cn.bratania.callme.action.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import cn.bratania.callme.model.WorkoutInfo;

/**
 * Counts repetitions by playing numbered clips "1.mp3", "2.mp3", and so on through the shared
 * SoundPool, since no completion listener is passed. The counter starts at 1 and advances after
 * each play call. The target count is taken from the action's times value, and stop resets the
 * counter to 1.
 */
public class CountAudioPlayer extends ActionAudioPlayer
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private int currentCount = 1;
    private int maxCount;

    public CountAudioPlayer(Context context) {
        super(context);
    }

    @Override
    void play(WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity actionInfo,
              AudioProgressUpdateListener listener, boolean isRest,
              int restDuration, boolean isFirstAction, boolean isLastAction) {
        if (actionInfo != null) {
            this.progressListener = listener;
            maxCount = actionInfo.getTimes();
            if (progressListener != null)
                progressListener.onAudioProgressUpdate(currentCount);
            // The current count names the clip, so a count of 3 plays "3.mp3".
            String fileName = currentCount + ".mp3";
            try {
                play(fileName, false, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each later call with an action plays the next number.
            currentCount++;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Once the counter reaches maxCount, the listener receives maxCount as the final value and
        // the player stops.
        if (currentCount >= maxCount) {
            if (progressListener != null)
                progressListener.onAudioFinished(maxCount);
            stop();
        } else {
            if (progressListener != null)
                progressListener.onAudioProgressUpdate(currentCount);
        }
        currentCount ++;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("CountAudioPlayer", "mediaPlayer error: " + what + " " + extra);
        return false;
    }

    @Override
    public void stop() {
        super.stop();
        currentCount = 1;
    }
}
