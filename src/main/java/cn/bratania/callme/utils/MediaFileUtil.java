/*
 * Tells whether a course media file (video, bpm audio, background music) is already in the
 * download cache: videos_cache in the app files directory, the file named after the last path
 * segment of the URL. CourseResourceDownloadUtil saves there and uses this same check.
 */
package cn.bratania.callme.utils;

import android.content.Context;

import java.io.File;

public class MediaFileUtil {

    public static boolean exists(Context context, String videoUrl) {
        // A null URL counts as present, so callers skip it.
        if (videoUrl == null) {
            return true; // 如果url为空，则返回true，从而忽略继续的逻辑
        }

        String videoFileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.length());
        // Same directory as the downloader's baseVideoPath, and it checks the final name, not the
        // .tmp one.
        String baseVideoPath = context.getFilesDir().getPath() + "/videos_cache/";
        File file = new File(baseVideoPath + videoFileName);
        return file.exists();
    }
}
