package cn.bratania.callme.helper;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.action.media.ActionAudioHelper;

/**
 * Description : 音效播放帮助类，经 ActionAudioHelper 的 SoundPool 播放
 */
public class MediaHelper {

    private static MediaHelper mediaHelper;

    private MediaHelper() {
    }

    public static synchronized MediaHelper getInstance() {
        if (mediaHelper == null) {
            mediaHelper = new MediaHelper();
        }
        return mediaHelper;
    }

    /**
     * Plays a short asset sound (e.g. "pause.mp3") of the current coach voice.
     */
    public void playSoundInSoundPool(String fileName) {
        ActionAudioHelper.getInstance(MainApplication.getInstance()).playWithSoundPool(fileName);
    }
}
