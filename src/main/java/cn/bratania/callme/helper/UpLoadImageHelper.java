/*
 * Uploads a local image file to cloud storage with a cached upload token and reports the resulting
 * URL, or a failure, through the listener. One shared instance holds the token and base URL, first
 * read from preferences and refreshed by init or by the retry path, which both fetch through
 * QiniuInfo and write the new values back to preferences. upload builds a date-prefixed random key
 * and puts the file. When the reply is missing or not OK, it increments a shared counter, fetches
 * a fresh token and uploads again. After three failed attempts in a row it gives up with
 * error(null).
 */
package cn.bratania.callme.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.config.UCConfig;
import cn.bratania.callme.listener.OnResonseListener;
import cn.bratania.callme.model.QiniuInfo;
import cn.bratania.callme.utils.DateUtil;
import cn.bratania.callme.utils.LogUtil;
import cn.bratania.callme.utils.PreferencesUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Description : 图片上传帮助类
 * <p/>
 */
public class UpLoadImageHelper {

    public static final String TAG = "DevTag - UpLoadImageHelper";

    /**
     * Created on the first getInstance call and reused after that, so later calls ignore their
     * context argument and keep the first one.
     */
    private static UpLoadImageHelper helper;

    private Context context;
    private UploadManager uploadManager;
    private String qiniuToken;
    private String qiniuBaseUrl;
    /**
     * Counts failed attempts in the current retry chain. It is shared by every upload made through
     * this instance and goes back to 0 on success or on final failure.
     */
    private int retryCount = 0;

    /**
     * Because the check is retryCount < MAX_RETRY_COUNT, a value of 3 allows at most three upload
     * attempts for one file.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private UpLoadImageHelper(Context context) {
        this.context = context;
        // These are values stored by an earlier successful fetch, so an upload can start before
        // init has finished.
        this.qiniuToken = PreferencesUtils.getString(context, "qiniuToken");
        this.qiniuBaseUrl = PreferencesUtils.getString(context, "qiniuBaseUrl");
    }

    public static UpLoadImageHelper getInstance(Context context) {
        if (helper == null) {
            helper = new UpLoadImageHelper(context);
        }
        return helper;
    }

    /**
     * The fetch is asynchronous. If the reply is null or its code is not 0, the cached token and
     * base URL stay unchanged.
     */
    public void init() {
        QiniuInfo.fetchQiniuInfo(context, new QiniuInfo.OnQiniuInfoListener() {
            @Override
            public void onFetchQiniuInfo(QiniuInfo qiniuInfo) {
                if (qiniuInfo != null && qiniuInfo.getCode() == 0) {
                    qiniuToken = qiniuInfo.getData().getToken();
                    qiniuBaseUrl = qiniuInfo.getData().getBase_url();
                    PreferencesUtils.putString(context, "qiniuToken", qiniuToken);
                    PreferencesUtils.putString(context, "qiniuBaseUrl", qiniuBaseUrl);
                }
            }
        });
    }


    /**
     * 从七牛获取相关参数后重新上传
     *
     * @param filePath
     * @param listener
     */
    private void getTokenAndReUpload(final String filePath, final OnResonseListener listener) {
        // Fetches a fresh token and then calls upload again with the same file and listener.
        // retryCount is left as it is, so the count carries over from the failed attempt.
        QiniuInfo.fetchQiniuInfo(context, new QiniuInfo.OnQiniuInfoListener() {
            @Override
            public void onFetchQiniuInfo(QiniuInfo qiniuInfo) {
                if (qiniuInfo != null && qiniuInfo.getCode() == 0) {
                    qiniuToken = qiniuInfo.getData().getToken();
                    qiniuBaseUrl = qiniuInfo.getData().getBase_url();
                    PreferencesUtils.putString(context, "qiniuToken", qiniuToken);
                    PreferencesUtils.putString(context, "qiniuBaseUrl", qiniuBaseUrl);

                    // The new attempt uses the refreshed token and generates a new key.
                    upload(filePath, listener);
                } else {
                    // Without a new token the upload cannot be tried again.
                    retryCount = 0;
                    listener.error(null);
                }
            }
        });
    }

    /**
     * 上传图片
     *
     * @param filePath
     * @param listener
     */
    public void upload(final String filePath, final OnResonseListener listener) {
        LogUtil.i(TAG, " >>>>>> upload >>>>>> token : " + (TextUtils.isEmpty(qiniuToken) ? "empty" : "set"));
        // An empty path only shows a toast, and the listener gets no callback in that case.
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(MainApplication.getInstance(), "filePath empty", Toast.LENGTH_LONG).show();
        } else {

            // 重用uploadManager。一般地，只需要创建一个uploadManager对象
            if (uploadManager == null) {
                // Created lazily on the first real upload and kept for all later ones.
                uploadManager = new UploadManager();
            }
            String timePath = DateUtil.dateToString(System.currentTimeMillis(), "yyyyMMdd");
            // The key has the form yyyyMMdd-9206-<random UUID>.png. It always ends in .png,
            // whatever the source file is, and each attempt gets a fresh UUID.
            final String key = timePath + "-9206-" + UUID.randomUUID() + ".png";

            // This URL is built from UCConfig.QINIU_UPLOAD and the key, not from qiniuBaseUrl. It
            // is the value handed to success.
            final String imageUrl = UCConfig.QINIU_UPLOAD + key;

            UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (key != null)
                        LogUtil.i(TAG, " >>>>>> UpLoadImageHelper.upload - complete：key = " + key);
                    if (response != null)
                        LogUtil.i(TAG, " >>>>>> UpLoadImageHelper.upload - complete：response = " + response.toString());
                    if (info != null) {
                        LogUtil.i(TAG, " >>>>>> UpLoadImageHelper.upload - complete：ResponseInfo = " + info.toString());
                        // A successful attempt clears the counter, so the next file starts with a
                        // full set of attempts.
                        if (info.isOK()) {
                            retryCount = 0;
                            listener.success(imageUrl);
                        } else {
                            // Trace: the first failure makes the count 1 and retries, the second
                            // makes it 2 and retries, and the third makes it 3 and calls error.
                            retryCount++;
                            if (retryCount < MAX_RETRY_COUNT) {
                                getTokenAndReUpload(filePath, listener);
                            } else {
                                retryCount = 0;
                                listener.error(null);
                            }
                        }
                    } else {
                        // A missing ResponseInfo is counted as a failure, exactly like a non-OK
                        // one.
                        retryCount++;
                        if (retryCount < MAX_RETRY_COUNT) {
                            getTokenAndReUpload(filePath, listener);
                        } else {
                            retryCount = 0;
                            listener.error(null);
                        }
                    }
                }
            };

            // The put runs asynchronously, with null options, and the handler above runs when it
            // finishes.
            uploadManager.put(filePath, key, qiniuToken, upCompletionHandler, null);

        }
    }
}
