package cn.bratania.callme.action.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.text.TextUtils;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.model.WorkoutInfo;
import cn.bratania.callme.utils.PreferencesUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for the action audio players, which resolve clip names to audio files and play them through
 * one of two shared engines. The MediaPlayer and SoundPool are static, so every subclass instance
 * drives the same objects, and a pause or stop from any player acts on whatever that MediaPlayer
 * is playing. play(String, …) uses the MediaPlayer when a completion listener is given and the
 * SoundPool otherwise. Clips are looked up in the asset folder of the voice stored under the
 * "audioName" preference, "luna" by default. Subclasses implement the per-action play and extend
 * pause, resume and stop with their own timers.
 */
public abstract class ActionAudioPlayer {
    /**
     * Set by each subclass's action play; may be null, and every use checks for that.
     */
    AudioProgressUpdateListener progressListener;
    /**
     * One instance for all players, so only one MediaPlayer clip plays at a time.
     */
    static MediaPlayer mediaPlayer;
    /**
     * Maps a clip file name to its SoundPool sample id, so each file is loaded once and then
     * played by id.
     */
    private static Map<String, Integer> soundIdMap;
    static SoundPool soundPool;

    private AssetManager assetManager;
    /**
     * Set only when pause actually paused a playing clip, so resume does not start a clip that was
     * idle or finished.
     */
    boolean isPaused = false;
    /**
     * Read again in the constructor from the given Context, which replaces this value.
     */
    String baseName = "audio/"
            + PreferencesUtils.getString(MainApplication.getInstance(), "audioName", "luna")
            + "/";

    public ActionAudioPlayer(Context context) {
        baseName = "audio/"
                + PreferencesUtils.getString(context, "audioName", "luna")
                + "/";

        assetManager = context.getAssets();
        // The map and pool are shared: the first player makes them, and later players use them.
        if (soundPool == null) {
            soundIdMap = new HashMap<>();
            // The pool can play up to 6 streams at once on the music stream; the last argument is
            // the sample-rate quality.
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }
    }


    void play(String fileName, boolean isLooping,
              MediaPlayer.OnCompletionListener onCompletionListener,
              MediaPlayer.OnErrorListener onErrorListener) throws Exception{
        // A null or empty name plays nothing and raises no error.
        if (!TextUtils.isEmpty(fileName)) {
            // 播放音乐限制 一个播放器一次只能播一个音频，不同类型分别用不同播放器
            // 1. 用MediaPlayer播放 bpm类多用MediaPlayer
            // 2. 用SoundPool 多个播放器共享这个, 注意SoundPool播放音频必须要先调load()方法加载
            if (onCompletionListener != null) {
                playWithMediaPlayer(fileName, isLooping, onCompletionListener, onErrorListener);
            } else {
                playWithSoundPool(fileName, isLooping);
            }
        }
    }

    /**
     * Reuses the shared MediaPlayer for each clip and prepares it asynchronously. If the name is
     * listed in the voice's asset folder, the file is opened from the assets. Otherwise it is
     * opened from files/videos_cache under the app's files directory, so "beat.mp3" becomes
     * <filesDir>/videos_cache/beat.mp3.
     */
    private void playWithMediaPlayer(String fileName, boolean isLooping,
                                            MediaPlayer.OnCompletionListener onCompletionListener,
                                            MediaPlayer.OnErrorListener onErrorListener) throws IOException {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // reset returns the player to the idle state, which setDataSource requires whether the
            // last clip finished, was stopped or failed.
            mediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mediaPlayer.setLooping(isLooping);

        MainApplication app = MainApplication.getInstance();
        boolean isLocalAudio = isLocalAudio(fileName);
        String folder = "videos_cache";

        AssetFileDescriptor afd;
        if (isLocalAudio) {
            String path = "audio/" + PreferencesUtils.getString(app, "audioName", "luna") + "/" +
                    fileName;
            afd = app.getAssets().openFd(path);
            mediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());
            afd.close();
        } else {
            String filePath = app.getFilesDir() + "/" + folder + "/" + fileName;
            FileInputStream fileInputStream;
            fileInputStream = new FileInputStream(filePath);
            FileDescriptor fd = fileInputStream.getFD();
            mediaPlayer.setDataSource(fd);
            fileInputStream.close();
        }

        // Listeners are set again on every call, so the current caller's callbacks replace those
        // of whichever player used the MediaPlayer before.
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        // Returns at once; the clip starts only in onPrepared, so pause or stop calls in between
        // find it not yet playing.
        mediaPlayer.prepareAsync();
        mediaPlayer.setLooping(isLooping);
    }

    /**
     * A cached id is played at full volume right away, looping forever (-1) or once (0). A new
     * file is loaded first and played when loading completes, because a sample cannot be played
     * before its load finishes.
     */
    public void playWithSoundPool(String fileName, final boolean isLooping) throws IOException {
        final int soundId;
        if (soundIdMap.containsKey(fileName)) {
            soundId = soundIdMap.get(fileName);
            soundPool.play(soundId, 1, 1, 1, isLooping ? -1 : 0, 0);
        } else {
            final AssetFileDescriptor assetFileDescriptor =
                    assetManager.openFd(baseName + fileName);
            // 音频加载完成回调
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Status 0 means the load succeeded; the descriptor is closed in either case.
                    if (status == 0) {
                        soundPool.play(sampleId, 1, 1, 1, isLooping ? -1 : 0, 0);
                    }
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            // 加载音频，返回int类型音频id
            soundId = soundPool.load(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength(), 1);
            // 加到map中，以后通过这个soundId来播放它
            soundIdMap.put(fileName, soundId);
        }
    }

    /**
     * 音频加载，通常在页面初始化或初始化播放器时就可以加载了，供后面播放
     * @param fileName 音频名称
     * @return 音频对应的id
     */
    public int loadSound(String fileName) throws IOException {
        // Loads without playing; the descriptor is closed as soon as load returns, and a cached
        // name returns its stored id without loading again.
        int soundId;
        if (soundIdMap.containsKey(fileName)) {
            soundId = soundIdMap.get(fileName);
        } else {
            AssetFileDescriptor assetFileDescriptor =
                    assetManager.openFd(baseName + fileName);
            // 加载音频，返回int类型音频id
            soundId = soundPool.load(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength(), 1);
            soundIdMap.put(fileName, soundId);
            assetFileDescriptor.close();
        }
        return soundId;
    }

    /**
     * Matches the exact file name against the current voice's asset listing; if listing fails the
     * result is false, so the file is read from the download cache.
     */
    private boolean isLocalAudio(String fileName) {
        MainApplication app = MainApplication.getInstance();
        String voiceName = PreferencesUtils.getString(app, "audioName", "luna");
        String[] files;
        try {
            files = app.getAssets().list("audio/" + voiceName);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (files != null) {
            for(String f : files){
                if(fileName.equals(f)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts audio for one action; implementations read only the arguments they need.
     */
    abstract void play(WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity actionInfo,
              AudioProgressUpdateListener listener, boolean isRest,
              int restDuration, boolean isFirstAction, boolean isLastAction);

    /**
     * Does nothing when the clip is not playing; an IllegalStateException from a player in the
     * wrong state is logged and ignored.
     */
    void pause() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    isPaused = true;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Relies on this instance's isPaused flag, so only the player that performed the pause
     * restarts the shared MediaPlayer.
     */
    void resume() {
        if (isPaused) {
            isPaused = false;
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Leaves the MediaPlayer stopped; the next MediaPlayer play resets it before use.
     */
    void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
