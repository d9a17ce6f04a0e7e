/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing cannot run here). It answers
 * unpaid: resultStatus 6001, the user cancelled.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo) {
        return pay(orderInfo, true);
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
