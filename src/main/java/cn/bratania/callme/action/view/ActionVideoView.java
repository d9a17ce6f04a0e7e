/*
 * Plays an exercise action's video from the app's cached video files, runs it alongside the
 * action's audio, and reports repetition progress to an ActionProgressListener. playAction stores
 * the action's state, closes any earlier file stream, resets the count and opens the video;
 * outside preview it also starts the audio with this view as its progress listener. Each video
 * completion either restarts the clip or reloads it, according to the saved loop mode. For
 * count-type actions outside rest, completions count the reps; other play types get progress from
 * the audio callbacks. Pause, resume and stop drive audio and video together.
 */
package cn.bratania.callme.action.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import cn.bratania.callme.action.media.ActionAudioHelper;
import cn.bratania.callme.action.media.AudioProgressUpdateListener;
import cn.bratania.callme.activity.TrainActivity;
import cn.bratania.callme.model.WorkoutInfo;
import cn.bratania.callme.utils.PreferencesUtils;
import cn.bratania.callme.view.VideoView;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @class 动作视频播放 View
 */
public class ActionVideoView extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, AudioProgressUpdateListener {
    // 播放模式，0 为原地重播，其他值为重新加载视频
    private int mode = 0;
    // 当前动作信息
    private WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity actionInfo;

    // 是否处于简介状态
    private boolean isPreview;
    // 音频管理器
    private ActionAudioHelper actionAudioHelper;
    // 动作进度监听器
    private ActionProgressListener actionProgressListener;
    // 休息或准备期间
    private boolean isRest;
    // 休息时间
    private int restDuration;
    // 头一次开始准备
    private boolean isFirst;
    // 这个动作是否是列表中的最后一个
    private boolean isLast;
    // 当前播放的次数
    private int currentCount;
    // 最多可播放次数
    private int maxCount;

    /**
     * Kept for the audio helper lookup, preferences, the files directory path, the package name
     * and the TrainActivity pause check.
     */
    private Context context;

    public ActionVideoView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ActionVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ActionVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * mode is read from the "loopMode" preference only here, at construction, so a later change to
     * that preference does not affect an existing view.
     */
    private void init() {
        if (actionAudioHelper == null) {
            actionAudioHelper = ActionAudioHelper.getInstance(context);
        }
        mode = PreferencesUtils.getInt(context, "loopMode", 0);
    }

    /**
     * getDefaultSize with a default of 0 returns the spec size for EXACTLY and AT_MOST, so the
     * view fills the space it is offered whatever the video's shape, and measures 0 when the spec
     * is UNSPECIFIED.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void playAction(WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity actionInfo, boolean isPreview, ActionProgressListener actionProgressListener, boolean isRest, int restDuration, boolean isFirst, boolean isLast) {
        this.actionInfo = actionInfo;
        this.isPreview = isPreview;
        this.actionProgressListener = actionProgressListener;
        this.isRest = isRest;
        this.restDuration = restDuration;
        this.isFirst = isFirst;
        this.isLast = isLast;

        // This reset is required because playVideo(String) opens a file only when fd is null;
        // without it the previous action's descriptor would be played again.
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
                fileInputStream = null;
                fd = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The first play counts as rep 1. With times 3, completions raise the count to 2 and 3,
        // each reported; the next makes it 4, which is above 3, so the action finishes with 3.
        currentCount = 1;
        maxCount = actionInfo.getTimes();
        playActionVideo(actionInfo);
        // A preview shows the video without starting the audio.
        if (!isPreview) {
            actionAudioHelper.play(actionInfo, ActionVideoView.this, isRest, restDuration, isFirst, isLast);
        }
    }

    public void pauseAction() {
        actionAudioHelper.pause();
        pause();

    }

    /**
     * Closing the stream and clearing fd lets the next playAction open a fresh file.
     */
    public void stopAction() {
        actionAudioHelper.stop();
        stopPlayback();

        if (fileInputStream != null) {
            try {
                fileInputStream.close();
                fileInputStream = null;
                fd = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    public void resumeAction(){
        actionAudioHelper.resume();
        start();
    }

    /**
     * Keeps the text after the last "/", so ".../squat.mp4" becomes "squat.mp4", which is looked
     * up in videos_cache. A URL with no "/" gives index -1 and keeps the whole string.
     */
    private void playActionVideo(WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity actionInfo) {
        String url = actionInfo.getVideo_url();
        String videoName = url.substring(url.lastIndexOf("/") + 1);
        playVideo(videoName);
    }

    private void playVideo(int resourceId) {
        setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId));
        playVideo();
    }
    FileInputStream fileInputStream;
    FileDescriptor fd;
    /**
     * If the file cannot be opened, the error is logged and the method returns before handing
     * anything to the player.
     */
    private void playVideo(String fileName) {
        if (fd == null) {
            try {
                String path = context.getFilesDir() + "/videos_cache/" + fileName;
                fileInputStream = new FileInputStream(path);
                fd = fileInputStream.getFD();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        setVideoFD(fd);
        playVideo();
    }

    /**
     * Registers this view for prepare, completion and error events; playback is started from
     * onPrepared.
     */
    private void playVideo() {
        setMediaController(null);
        setZOrderOnTop(true);
        requestFocus();
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // In the reload branch, fd is still set, so playVideo(String) reuses the already opened
        // descriptor rather than reopening the file.
        if (mode == 0) {
            mp.start();
        } else {
            playActionVideo(actionInfo);
        }

        // The restart above runs before this check, so the clip keeps looping while training is
        // paused, but no reps are counted.
        if (context instanceof TrainActivity) {
            if (((TrainActivity) context).isTrainPause) {
                return;
            }

        }

        if (!isPreview) {
            // Only count actions outside rest advance the count here; other play types are driven
            // by audio progress callbacks.
            if (!isRest && actionInfo.getPlay_type() == WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity.AUDIO_PLAY_TYPE_COUNT) {
                currentCount++;
                if (currentCount <= maxCount) {
                    if (actionProgressListener != null) {
                        actionProgressListener.onActionProgressUpdate(currentCount);
                    }

                    // The replayed rep audio gets no listener and no rest or first/last flags,
                    // because the count is advanced here and not by audio callbacks.
                    actionAudioHelper.play(actionInfo, null, false, 0, false, false);
                } else {
                    // Resetting to 1 makes a further completion begin a new round of reps.
                    currentCount = 1;
                    if (actionProgressListener != null) {
                        actionProgressListener.onActionFinished(maxCount);
                    }
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // 视频播放错误处理
        Log.e("ActionVideoView xyz ", "onError what: " + what + "extra: " + extra);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as the player is prepared, including after each reload in the
        // non-zero loop mode.
        mp.start();
    }

    @Override
    public void onAudioProgressUpdate(int progress) {
        if (actionProgressListener != null) {
            actionProgressListener.onActionProgressUpdate(progress);
        }
    }

    /**
     * The finish is forwarded before the audio is stopped.
     */
    @Override
    public void onAudioFinished(int finishProgress) {
        if (actionProgressListener != null) {
            actionProgressListener.onActionFinished(finishProgress);
        }

        actionAudioHelper.stop();
    }

    /**
     * progress is the current rep when counted here, or whatever value the audio helper reports.
     */
    public interface ActionProgressListener {
        void onActionProgressUpdate(int progress);

        void onActionFinished(int finishProgress);
    }
}
