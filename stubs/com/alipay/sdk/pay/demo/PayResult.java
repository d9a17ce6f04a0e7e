/*
 * Stand-in for the Alipay demo's com.alipay.sdk.pay.demo.PayResult: splits a pay result string
 * "resultStatus={..};memo={..};result={..}" into its three values (null when absent).
 */
package com.alipay.sdk.pay.demo;

import android.text.TextUtils;

public class PayResult {

    private static final String[] KEYS = {"resultStatus", "result", "memo"};

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
        memo = getValue(rawResult, "memo");
    }

    // The value runs from "key={" to the "}" that closes it: the one before ";otherKey={", or the
    // last "}" of the string.
    private static String getValue(String raw, String key) {
        String prefix = key + "={";
        int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        if (start > 0) {
            start++;
        }
        int valueStart = start + prefix.length();
        int end = -1;
        for (String other : KEYS) {
            int i = raw.indexOf("};" + other + "={", valueStart - 1);
            if (i >= valueStart - 1 && (end < 0 || i < end)) {
                end = i;
            }
        }
        if (end < 0) {
            end = raw.lastIndexOf('}');
        }
        if (end < valueStart) {
            return "";
        }
        return raw.substring(valueStart, end);
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
