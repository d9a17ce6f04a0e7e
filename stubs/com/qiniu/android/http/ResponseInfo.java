/*
 * Stand-in for the Qiniu SDK's com.qiniu.android.http.ResponseInfo: the outcome of one upload.
 * statusCode is the HTTP status, or -1 when the request failed on the network.
 */
package com.qiniu.android.http;

public final class ResponseInfo {

    public static final int NetworkError = -1;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
