/*
 * Handles timed actions: for the bpm play type it loops a beat track through the MediaPlayer, and
 * for every action it runs a pausable countdown lasting the action's duration. The countdown
 * reports elapsed whole seconds each second, reports the full duration when done, and then stops
 * the player. Pause, resume and stop act on both the track and the countdown.
 */
package cn.bratania.callme.action.media;

import android.content.Context;
import android.media.MediaPlayer;

import cn.bratania.callme.model.WorkoutInfo;
import cn.bratania.callme.utils.CountDownTimerWithPause;

public class BPMAudioPlayer extends ActionAudioPlayer
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private CountDownTimerWithPause countDownTimerWithPause;

    public BPMAudioPlayer(Context context) {
        super(context);
    }

    @Override
    void play(WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity actionInfo,
              AudioProgressUpdateListener listener, boolean isRest,
              int restDuration, boolean isFirstAction, boolean isLastAction) {
        if (actionInfo != null) {
            this.progressListener = listener;
            int duration = actionInfo.getDuration(); // 单位s
            int playerType = actionInfo.getPlay_type(); // 1. 为bpm 2. 为三个一计时
            // The silence type skips this block, so only the countdown runs.
            if (playerType == WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity.AUDIO_PLAY_TYPE_BPM) {
                try {
                    String bpmPath = actionInfo.getBpm();
                    String audioFileName;
                    // For a value starting with "http", the part after the last slash is used, so
                    // "…/x/fast.mp3" gives "fast.mp3", the name looked up in the asset folder or
                    // the download cache. Other values get ".mp3" added unless they already end in
                    // "mp3", so "fast" gives "fast.mp3".
                    if (bpmPath.startsWith("http")) {
                        audioFileName = bpmPath.substring(bpmPath.lastIndexOf("/") + 1);
                    } else {
                        if (bpmPath.endsWith("mp3")) {
                            audioFileName = bpmPath;
                        } else {
                            audioFileName = bpmPath + ".mp3";
                        }
                    }
                    // Passing this object as the completion listener selects the MediaPlayer path,
                    // and looping keeps the track going until the countdown stops it.
                    play(audioFileName, true, this, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Duration is in seconds, so 30 gives 30000 ms with ticks every 1000 ms.
            countDownTimerWithPause = new BPMCountDownTimer(duration * 1000, 1000);
            countDownTimerWithPause.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    private class BPMCountDownTimer extends CountDownTimerWithPause {

        private long mMillisInFuture;

        public BPMCountDownTimer(long millisInfuture, long countDownInterval) {
            super(millisInfuture, countDownInterval);
            mMillisInFuture = millisInfuture;
        }

        @Override
        public void onTick(long millisEllipse, long millisRemain) {
            if (progressListener != null) {
                // Elapsed milliseconds are truncated to whole seconds, so 2500 reports 2.
                progressListener.onAudioProgressUpdate((int)(millisEllipse/1000));
            }
        }

        @Override
        public void onFinish() {
            if (progressListener != null) {
                // Reports the planned total, such as 30 for a 30-second action, not the last
                // elapsed value.
                progressListener.onAudioFinished((int)(mMillisInFuture/1000));
            }
            BPMAudioPlayer.this.stop();
        }
    }

    @Override
    void pause() {
        super.pause();
        countDownTimerWithPause.pause();
    }

    @Override
    void resume() {
        super.resume();
        countDownTimerWithPause.resume();
    }

    @Override
    public void stop() {
        super.stop();
        // The timer is null if play was never called with an action.
        if (countDownTimerWithPause != null) countDownTimerWithPause.cancel();
    }
}
