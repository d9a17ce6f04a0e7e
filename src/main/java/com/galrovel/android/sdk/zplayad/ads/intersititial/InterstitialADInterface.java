/*
 * Lets a web page's script close the interstitial. A call to close dismisses the window on the
 * activity's UI thread, then tells any set listener and reports a close event.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.galrovel.android.sdk.zplayad.utils.report.EventReporter;

public class InterstitialADInterface {
    InterstitialADListener listener;
    Activity activity;

    public InterstitialADInterface(Activity activity, InterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Page scripts call this off the UI thread, so the work is posted to the activity's UI thread.
     */
    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissal happens even when no listener is set.
                InterstitialWindow.dismiss();
                if (listener != null) {
                    // Closing from the page is reported as a dismiss, and only when a listener is
                    // set.
                    listener.onInterstitialDismiss();
                    EventReporter.report(activity.getApplicationContext(), "close", "Interstitial");
                }
            }
        });
    }
}
