package cn.bratania.callme;

import android.app.Application;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.entity.UCUser;
import cn.bratania.callme.helper.UpLoadImageHelper;
import cn.bratania.callme.model.WorkoutInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.rongCloud.UserInfoProvider;
import cn.bratania.callme.utils.PreferencesUtils;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;

public class MainApplication extends Application {

    private static MainApplication instance;

    /**
     * Screen width in dp; the feed holders split it into photo thumbnails.
     */
    public static float sWidthDp;

    /**
     * Emoji sizes in px (the monkey emoji is drawn larger than the normal ones).
     */
    public static int sEmojiMonkey;
    public static int sEmojiNormal;

    private static boolean mainActivityAlive;

    public boolean isVipUser;

    /**
     * The workout being trained or previewed, its day and the index of the current action.
     */
    public WorkoutInfo currentWorkoutInfo;
    public String day;
    public int currentActionIndex;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // HttpUtil's clients read the instance when the class loads, so it is set first.
        instance = this;
        super.onCreate();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        sWidthDp = metrics.widthPixels / metrics.density;
        sEmojiMonkey = (int) (40 * metrics.density);
        sEmojiNormal = (int) (20 * metrics.density);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The feed pages cache their first page here.
        new File(getFilesDir(), "feed_cache").mkdirs();
        UpLoadImageHelper.getInstance(this).init();

        // IM: names and heads of the chat users (coach/user/), and the main screen's unread badge
        // follows each message received.
        UserInfoProvider userInfoProvider = UserInfoProvider.getInstance(this);
        userInfoProvider.init();
        RongIM.setUserInfoProvider(userInfoProvider, true);
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                EventBus.getDefault().post(new MessageEvent.RongCloudMessage());
                return false;
            }
        });
        JPushInterface.init(this);
    }

    /**
     * Stores the logged-in user under the preference keys the screens read.
     */
    public static void userLogin(UCUser user) {
        PreferencesUtils.putString(instance, "uid", String.valueOf(user.uid));
        PreferencesUtils.putString(instance, "name", user.name);
        PreferencesUtils.putString(instance, "headImg", user.head_url);
        PreferencesUtils.putString(instance, "loginType", user.loginType);
        PreferencesUtils.putInt(instance, "bindStatus", user.bind);
        PreferencesUtils.putString(instance, "phone", user.tel == null ? "" : user.tel);
        PreferencesUtils.putString(instance, "wx_name", user.wx_name == null ? "" : user.wx_name);
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(PreferencesUtils.getString(instance, "uid"));
    }

    public static void setMainActivityState(boolean alive) {
        mainActivityAlive = alive;
    }

    /**
     * Forgets the stored user, his VIP status and the session cookies.
     */
    public void logout() {
        String[] keys = {"uid", "name", "headImg", "loginType", "phone", "wx_name", "rongCloudToken"};
        for (String key : keys) {
            PreferencesUtils.putString(this, key, null);
        }
        PreferencesUtils.putInt(this, "bindStatus", 0);
        isVipUser = false;
        HttpUtil.deleteCookie();
    }

    /**
     * Deletes the cached feeds and course videos, and the image cache.
     */
    public void clearCache() {
        deleteFiles(new File(getFilesDir(), "feed_cache"));
        deleteFiles(new File(getFilesDir(), "videos_cache"));
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    private static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
