/*
 * Hands back response data together with the URL it came from.
 */
package com.galrovel.android.sdk.zplayad.utils.http;

public interface HttpCallBack {
    void onCallBack(String data, String url);
}
