/*
 * Callbacks for an interstitial ad's load, loading, HTML load, show, click and dismiss events;
 * InterstitialADInterface sends the dismiss when the page closes.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

public interface InterstitialADListener {
    void onInterstitialLoadComplete(String url);

    void onInterstitialLoadFailed(String code);

    void onInterstitialClick();

    void onInterstitialDismiss();

    void onInterstitialShowSuccess();

    void onInterstitialLoading(String html);

    void onInterstitialHtmlLoaded(String html);

    void onInterstitialHtmlLoadFailed(String code);
}
