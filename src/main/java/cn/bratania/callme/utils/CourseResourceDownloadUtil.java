/*
 * Downloads the media files a workout needs into a videos_cache folder under the app files
 * directory and skips files already there. It reports progress, completion or failure to one
 * listener. download builds the pending URL list and starts every download at once. Each callback
 * removes its URL from the pending list, and failed URLs are collected. When the pending list
 * empties, the listener finishes if nothing failed. Otherwise the failures are retried as a batch.
 * The singleton's lists, listener and counters are reset by every download call.
 */
package cn.bratania.callme.utils;

import android.content.Context;
import android.util.Log;

import cn.bratania.callme.model.WorkoutInfo;
import cn.bratania.callme.network.HttpRequestListener;
import cn.bratania.callme.network.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CourseResourceDownloadUtil {

    /**
     * Retry rounds after the first attempt, so a file is tried at most four times.
     */
    private static final int MAX_DOWNLOAD_RETRY_COUNT = 3;

    /**
     * onFinish and onProgress receive file counts, not percentages.
     */
    public interface CourseResourceDownloadEventListener {
        void onFinish(int progress);

        void onProgress(int progress);

        void onFailed();
    }

    private int totalFileCount;
    private CourseResourceDownloadEventListener listener;
    private List<String> pendingDownloadUrls;
    private List<String> downloadFailedUrls;
    private int pendingDownloadFileCount;
    private String baseVideoPath;

    private static CourseResourceDownloadUtil courseResourceDownloadUtil;
    private int currentDownloadRetryCount = 0;

    private CourseResourceDownloadUtil() {

    }

    public static synchronized CourseResourceDownloadUtil getInstance() {
        if (courseResourceDownloadUtil == null) {
            courseResourceDownloadUtil = new CourseResourceDownloadUtil();
        }

        return courseResourceDownloadUtil;
    }

    public void download(Context context, WorkoutInfo workoutInfo, CourseResourceDownloadEventListener listener) {
        if (context == null || workoutInfo == null) {
            return;
        }

        // The %s is replaced in down by the text after the URL's last '/'.
        baseVideoPath = context.getFilesDir().getPath() + "/videos_cache/%s";
        new File(context.getFilesDir(), "videos_cache").mkdirs();

        this.listener = listener;
        this.currentDownloadRetryCount = 0;

        if (pendingDownloadUrls == null) {
            pendingDownloadUrls = new ArrayList<String>();
            downloadFailedUrls = new ArrayList<String>();
        } else {
            pendingDownloadUrls.clear();
            downloadFailedUrls.clear();
        }

        // Background music is queued only for http URLs not yet cached. It is never added to
        // totalFileCount.
        String bgMusic = workoutInfo.getData().getBg_music();
        if (bgMusic != null && bgMusic.startsWith("http")) {
            if (!isVideoExist(context, bgMusic)) {
                pendingDownloadUrls.add(bgMusic);
            }
        }

        List<WorkoutInfo.DataEntity.ActionsEntity> actionInfos = workoutInfo.getData().getActions();
        // The count starts at the number of actions and grows by one per queued video or bpm file.
        // For example, 2 actions with 3 new videos and 1 new bpm give 6.
        totalFileCount = actionInfos != null ? actionInfos.size() : 0;
        if (actionInfos != null) {
            for (WorkoutInfo.DataEntity.ActionsEntity info : actionInfos) {
                for (WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity entity : info.getCourseActions()) {
                    String video = entity.getVideo_url();
                    // The contains check keeps a URL shared by several actions from being queued
                    // twice.
                    if (video != null && !isVideoExist(context, video) && !pendingDownloadUrls.contains(video)) {
                        pendingDownloadUrls.add(video);
                        totalFileCount += 1;
                    }

                    String bpm = entity.getBpm();
                    if (bpm != null && !isVideoExist(context, bpm) && !pendingDownloadUrls.contains(bpm)) {
                        pendingDownloadUrls.add(bpm);
                        totalFileCount += 1;
                    }
                }
            }
        }

        pendingDownloadFileCount = pendingDownloadUrls.size();

        // When nothing needs fetching, onFinish fires synchronously inside download.
        if (pendingDownloadFileCount > 0) {
            downloadFiles(context);
        } else {
            if (listener != null) {
                listener.onFinish(totalFileCount);
            }
        }
    }

    private void downloadFiles(Context context) {
        // A copy, since a download can end, and leave the list, before the loop does.
        for (String url : new ArrayList<>(pendingDownloadUrls)) {
            down(context, url);
        }
    }

    private void down(final Context context, final String videoUrl) {
        // Only the last path segment names the file, so two URLs ending in the same segment share
        // one cache file.
        String fileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.length());
        final String fileFullName = String.format(baseVideoPath, fileName);
        HttpRequestListener<File> callback = new HttpRequestListener<File>() {
                @Override
                public void onSuccess(final File file) {
                    file.renameTo(new File(fileFullName));
                    pendingDownloadUrls.remove(videoUrl);
                    Log.v("CourseDownload", "download success " + fileFullName);
                    if (listener != null) {
                        if (pendingDownloadUrls.size() == 0) {
                            if (downloadFailedUrls.size() == 0) {
                                listener.onFinish(totalFileCount);
                            } else {
                                retryDownload(context);
                            }

                        } else {
                            // Completed count so far, e.g. a total of 6 with 2 pending and 1
                            // failed reports 3.
                            listener.onProgress(totalFileCount - pendingDownloadUrls.size() - downloadFailedUrls.size());
                        }
                    }
                }

                @Override
                public void onFail() {
                    // An individual failure is not reported to the listener; it only moves the URL
                    // to the failed list.
                    pendingDownloadUrls.remove(videoUrl);
                    downloadFailedUrls.add(videoUrl);
                    Log.v("CourseDownload", "download failed" + fileFullName);
                    // Once the last pending URL has ended, the failed ones are retried.
                    if (pendingDownloadUrls.size() == 0) {
                        retryDownload(context);
                    }
                }
        };
        if (!isVideoExist(context, videoUrl)) {
            // Writes to a .tmp file and renames it on success. A partial file never has the final
            // name that isVideoExist checks.
            HttpUtil.download(videoUrl, fileFullName + ".tmp", callback);
        } else {
            // Another URL ending in the same name has cached the file meanwhile: this one is done.
            Log.e("CourseDownload", "errorlllllllllll " + videoUrl);
            callback.onSuccess(new File(fileFullName));
        }

    }

    /**
     * Moves all failed URLs back to pending and restarts them while rounds remain. Once the limit
     * is hit or nothing has failed, it calls onFailed instead.
     */
    private void retryDownload(Context context) {
        if (currentDownloadRetryCount < MAX_DOWNLOAD_RETRY_COUNT && downloadFailedUrls.size() > 0) {
            currentDownloadRetryCount++;
            pendingDownloadUrls.addAll(downloadFailedUrls);
            downloadFailedUrls.clear();
            downloadFiles(context);
        } else {
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * 判断某个url对应的视频是否已经存在于缓存中
     * @param videoUrl 视频的url
     * @return 如果对应的视频已经存在，则返回true， 否则false
     */
    private boolean isVideoExist(Context context, String videoUrl) {
        return MediaFileUtil.exists(context, videoUrl);
    }
}
