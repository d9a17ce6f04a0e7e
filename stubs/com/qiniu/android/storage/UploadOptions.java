/*
 * Stand-in for the Qiniu SDK's com.qiniu.android.storage.UploadOptions: the optional last argument
 * of UploadManager.put (the app passes null).
 */
package com.qiniu.android.storage;

public final class UploadOptions {
}
