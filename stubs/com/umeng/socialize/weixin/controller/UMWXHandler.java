/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.weixin.controller.UMWXHandler: the
 * WeChat platform handler; it keeps its settings, there is no WeChat app here.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

    private final String appId;
    private final String appSecret;
    private boolean toCircle;
    private boolean added;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void addToSocialSDK() {
        added = true;
    }

    /** true: this handler shares to WeChat Moments instead of a friend. */
    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
