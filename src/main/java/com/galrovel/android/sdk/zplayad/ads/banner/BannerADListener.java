/*
 * Callbacks for a banner ad's load, loading, HTML load, show and click events; failures pass a
 * code string.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

public interface BannerADListener {
    void onBannerLoadComplete(String url);

    void onBannerLoadFailed(String code);

    void onBannerClick();

    void onBannerShowSuccess();

    void onBannerLoading(String html);

    void onBannerHtmlLoaded(String html);

    void onBannerHtmlLoadFailed(String code);
}
