/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.media.UMImage: a share image from a
 * drawable resource or a URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    private int resId;
    private String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
