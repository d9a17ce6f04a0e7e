/*
 * Keeps an in-memory map from user id to RongIM UserInfo and answers RongIM's user lookups from
 * it. A lookup that misses returns null at once and posts a fetch onto a private background
 * HandlerThread. The fetch result comes back through onFetchUserInfo, which adds only unseen users
 * and pushes each one into RongIM's cache. init reloads the map from a serialized list in the app
 * files directory, and saveToCache writes the whole map back in that same list form. The two
 * methods must agree on both the path and the list type.
 */
package cn.bratania.callme.rongCloud;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import cn.bratania.callme.model.UsersInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoProvider
        implements RongIM.UserInfoProvider, UsersInfo.OnFetchUsersInfoListener {

    /**
     * Single shared instance; the Context passed to the first getInstance call is kept for the
     * life of the process.
     */
    private static UserInfoProvider userInfoProvider;
    private Map<String, UserInfo> userInfos;
    private Context context;
    private HandlerThread thread;
    private Handler handler;

    /**
     * Starts a dedicated looper thread named "HTTP". Runnables posted to the handler run one at a
     * time on it, off the caller's thread.
     */
    private UserInfoProvider(Context context) {
        this.context = context;
        userInfos = new HashMap<>();
        thread = new HandlerThread("HTTP");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance; the context
     * argument of any later call is ignored.
     */
    public static synchronized UserInfoProvider getInstance(Context context) {
        if (userInfoProvider == null) {
            userInfoProvider = new UserInfoProvider(context);
        }
        return userInfoProvider;
    }

    /**
     * 初始化
     */
    public void init() {
        // Both failures are printed and swallowed. A cache that is unreadable or holds another
        // type leaves the map as it was.
        try {
            loadCache();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载缓存中的用户信息
     *
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @SuppressWarnings("unchecked")
    private void loadCache() throws IOException, ClassNotFoundException {
        // Must match the path used in saveToCache.
        String cacheFilePath = context.getFilesDir() + "/userInfo";
        File file = new File(cacheFilePath);
        if (file.exists()) {
            ArrayList<UsersInfo.DataEntity> list;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                list = (ArrayList<UsersInfo.DataEntity>) in.readObject();
            }
            if (list != null) {
                for (UsersInfo.DataEntity data : list) {
                    // The stored head URL is used as is, because saveToCache writes the portrait
                    // URI that already carries the resize suffix.
                    UserInfo userInfo = new UserInfo(data.getUid(), data.getName(),
                            Uri.parse(data.getHead_url()));
                    userInfos.put(userInfo.getUserId(), userInfo);
                }
            }
        }
    }

    /**
     * 保存用户信息到缓存
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void saveToCache() throws IOException, ClassNotFoundException {
        String cacheFilePath = context.getFilesDir() + "/userInfo";
        File file = new File(cacheFilePath);
        // Converts entries back to DataEntity so the file holds the same ArrayList type that
        // loadCache casts to.
        ArrayList<UsersInfo.DataEntity> list = new ArrayList<UsersInfo.DataEntity>();
        for (String userId : userInfos.keySet()) {
            UsersInfo.DataEntity data = new UsersInfo.DataEntity();
            UserInfo userInfo = userInfos.get(userId);
            data.setUid(userInfo.getUserId());
            data.setName(userInfo.getName());
            data.setHead_url(userInfo.getPortraitUri().toString());
            list.add(data);
        }
        // Overwrites the whole file with the current map contents each time.
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
        oos.writeObject(list);
        oos.flush();
        oos.close();
    }

    @Override
    public UserInfo getUserInfo(final String userId) {
        // Every miss posts a new fetch, so repeated lookups for one id before its result arrives
        // fetch it more than once. onFetchUserInfo drops the duplicates through its containsKey
        // check.
        UserInfo userInfo = userInfos.get(userId);
        if (userInfo == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UsersInfo.fetchUsersInfo(context, UserInfoProvider.this, userId);
                }
            });
            return null;
        } else {
            return userInfo;
        }
    }

    @Override
    public void onFetchUserInfo(UsersInfo usersInfo) {
        // A null response or a non-zero code is ignored. No retry happens until the next
        // getUserInfo miss for that id.
        if (usersInfo == null || usersInfo.getCode() != 0) {
            return;
        }
        List<UsersInfo.DataEntity> usersInfoList = usersInfo.getData();
        for (UsersInfo.DataEntity user : usersInfoList) {
            // Users already in the map are never replaced, so a later name or avatar change is not
            // picked up.
            if (!userInfos.containsKey(user.getUid())) {
                // Appends an image resize query to the head URL, e.g. "a.jpg" becomes
                // "a.jpg?imageView2/0/w/60/h/60".
                UserInfo userInfo = new UserInfo(user.getUid(), user.getName(),
                        Uri.parse(user.getHead_url()
                                + "?imageView2/0/w/60/h/60"));
                userInfos.put(userInfo.getUserId(), userInfo);
                // Lets RongIM replace the null it got earlier from getUserInfo with the fetched
                // info.
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        }
    }
}
