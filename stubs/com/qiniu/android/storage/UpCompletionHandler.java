/*
 * Stand-in for the Qiniu SDK's com.qiniu.android.storage.UpCompletionHandler: told the outcome of
 * an upload, on the main thread.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
