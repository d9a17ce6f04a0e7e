package cn.bratania.callme.action.media;

import android.content.Context;
import android.os.Handler;

import cn.bratania.callme.model.WorkoutInfo;
import cn.bratania.callme.utils.CountDownTimerWithPause;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Voices a rest period as a queue of clips: which set comes next, "total", the count or duration
 * with its unit, and "get ready". All clips but the last are played one per second through a
 * Handler. A pausable countdown of the rest length reports elapsed seconds and plays the last clip
 * once fewer than 4 seconds remain. The queue and Handler are created on the first rest; later
 * rests drop the previous rest's clips and countdown first, and stop does the same.
 */
public class RestAudioPlayer extends ActionAudioPlayer {
    private RestCountDownTimer restCountDownTimer;
    private Queue<String> audios;
    private Handler handler;

    public RestAudioPlayer(Context context) {
        super(context);
    }

    @Override
    void play(WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity actionInfo,
              AudioProgressUpdateListener listener, boolean isRest,
              int restDuration, boolean isFirstAction, boolean isLastAction) {
        // A call without the rest flag or without an action does nothing.
        if (actionInfo != null && isRest) {
            this.progressListener = listener;

            // 生成播放队列
            if (audios == null) {
                audios = new LinkedList<>();
                // The Handler uses the looper of the thread that made the first rest call, and the
                // queued clips run on that thread.
                handler = new Handler();
            } else {
                // A new rest replaces the clips and countdown of the last one.
                dropRest();
            }

            // 第一组动作播放“第一组”，最后一组播放“最后一组”，否则播放“下一组”
            if (isFirstAction) {
                audios.add("diyizu.mp3");
            } else if (isLastAction) {
                audios.add("zuihouyizu.mp3");
            } else {
                audios.add("xiayizu.mp3");
            }

            // 共
            audios.add("gong.mp3");


            // A play type matching neither case adds no number or unit, leaving three clips.
            switch (actionInfo.getPlay_type()) {
                case WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity.AUDIO_PLAY_TYPE_COUNT:
                    // {次数} 次，如 68次
                    audios.add(actionInfo.getTimes() + ".mp3");
                    // 次
                    audios.add("ci.mp3");
                    break;
                case WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity.AUDIO_PLAY_TYPE_BPM:
                case WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity.AUDIO_PLAY_TYPE_SILENCE:
                    // {时长} 秒
                    audios.add(actionInfo.getDuration() + ".mp3");
                    audios.add("miao.mp3");
                    break;
            }
            // 准备开始
            audios.add("zhunbeikaishi.mp3");

            final int tick = 1000; // ms

            // Stops one short of the size, so the last clip stays queued for the countdown. A
            // count rest has five clips: four polls are posted at 1000, 2000, 3000 and 4000 ms.
            // Each run takes the head of the queue, so clips play in queue order.
            for (int i = 0; i < audios.size()-1; i++) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            play(audios.poll(), false, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, (tick * i + 1000)); // 每秒播放一个，队列最后一个音频留给倒计时播放
            }

            // restDuration is in seconds, so 20 gives a 20000 ms countdown ticking each second.
            this.restCountDownTimer = new RestCountDownTimer(restDuration*1000, 1000);
            restCountDownTimer.start();
        }
    }

    @Override
    void pause() {
        super.pause();
        if (restCountDownTimer != null) {
            restCountDownTimer.pause();
        }
    }

    @Override
    void resume() {
        super.resume();
        if (restCountDownTimer != null) {
            restCountDownTimer.resume();
        }
    }

    @Override
    void stop() {
        super.stop();
        // The Handler and queue exist only after the first rest, so before that there is nothing
        // to drop.
        if (handler != null) {
            dropRest();
        }
    }

    /**
     * The countdown and the clips not yet played are dropped, so nothing of this rest follows.
     */
    private void dropRest() {
        if (restCountDownTimer != null) {
            restCountDownTimer.cancel();
        }
        // A null token removes every pending post from this Handler, so no queued clip plays after
        // a stop or a new rest.
        handler.removeCallbacksAndMessages(null);
        audios.clear();
    }

    private class RestCountDownTimer extends CountDownTimerWithPause {
        private long mMillisInFuture;

        public RestCountDownTimer(long millisInfuture, long countDownInterval) {
            super(millisInfuture, countDownInterval);
            mMillisInFuture = millisInfuture;
        }

        @Override
        public void onTick(long millisEllipse, long millisRemain) {
            if (progressListener != null)
                progressListener.onAudioProgressUpdate((int)(millisEllipse / 1000));

            // 剩余不到4秒时播放队列中最后一个音频
            try {
                // Integer division makes 3500 ms remaining count as 3, below 4. The size check
                // waits until the earlier clips are taken and, since poll empties the queue, plays
                // the last clip only once.
                if (millisRemain/1000 < 4L) {
                    if (audios.size() == 1)
                        play(audios.poll(), false, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            // Reports the full rest length in seconds, such as 20, and does not stop any clip.
            if (progressListener != null)
                progressListener.onAudioFinished((int)(mMillisInFuture/1000));
        }
    }
}
