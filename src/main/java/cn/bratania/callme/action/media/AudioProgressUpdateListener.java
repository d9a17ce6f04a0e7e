package cn.bratania.callme.action.media;

/**
 * Callback through which players report progress values and a final total.
 */
public interface AudioProgressUpdateListener {
    void onAudioProgressUpdate(int progress);
    void onAudioFinished(int progress);
}
