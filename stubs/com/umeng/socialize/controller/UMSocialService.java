/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMSocialService (WeChat
 * sign-in and share cannot run here). Sign-in answers with a test WeChat identity, set with
 * setTestIdentity (a null openid makes the user cancel); share sends nothing and reports success.
 * Listeners are called on the main thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

    private static String testOpenId = "test_openid";
    private static String testUnionId = "test_unionid";
    private static String testNickname = "测试用户";
    private static String testHeadImgUrl = "";

    private final String descriptor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String shareContent;
    private UMediaObject shareMedia;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    /** The WeChat identity sign-in answers with; openid null makes sign-in report a cancel. */
    public static void setTestIdentity(String openId, String unionId, String nickname, String headImgUrl) {
        testOpenId = openId;
        testUnionId = unionId;
        testNickname = nickname;
        testHeadImgUrl = headImgUrl;
    }

    /**
     * onError is never called in this stub: sign-in ends only in onComplete, or in onCancel when
     * the test openid is null, unlike the real SDK, which reports a failed sign-in through
     * onError.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final String openId = testOpenId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (openId == null) {
                    listener.onCancel(platform);
                    return;
                }
                Bundle value = new Bundle();
                value.putString("uid", openId);
                value.putString("openid", openId);
                value.putString("unionid", testUnionId);
                value.putString("access_token", "test_access_token_" + openId);
                value.putString("expires_in", "7200");
                listener.onComplete(value, platform);
            }
        });
    }

    /**
     * Every platform gets status 200 and the same test profile, sex 1 and country CN included, and
     * WeChat is never asked; the platform argument is not read.
     */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final Map<String, Object> info = new HashMap<String, Object>();
        info.put("openid", testOpenId);
        info.put("unionid", testUnionId);
        info.put("nickname", testNickname);
        info.put("headimgurl", testHeadImgUrl);
        info.put("sex", 1);
        info.put("language", "zh_CN");
        info.put("city", "");
        info.put("province", "");
        info.put("country", "CN");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(200, info);
            }
        });
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMediaObject media) {
        shareMedia = media;
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 200, new SocializeEntity());
            }
        });
    }
}
