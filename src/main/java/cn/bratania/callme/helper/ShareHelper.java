/*
 * Shares one web page to WeChat friends or moments through the Umeng social SDK. A single shared
 * instance holds the page content, so setShareContent must be called before shareToWeiXin or
 * shareToWxCircle, and each later setShareContent replaces what earlier callers stored. Each share
 * call registers a WeChat handler, builds friend or moments content from the stored fields and
 * posts it at once.
 */
package cn.bratania.callme.helper;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Description : 分享帮助类：把网页（链接、标题、内容、图标）分享给微信好友或朋友圈
 */
public class ShareHelper {

    private static ShareHelper shareHelper;

    /**
     * This is set only by setShareContent and read by every share call, so it keeps the last
     * caller's activity until it is replaced.
     */
    private Activity activity;
    private int iconRes;
    private String url;
    private String title;
    private String content;

    private ShareHelper() {
    }

    public static synchronized ShareHelper getInstance() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        return shareHelper;
    }

    public ShareHelper setShareContent(Activity activity, int iconRes, String url, String title, String content) {
        this.activity = activity;
        this.iconRes = iconRes;
        this.url = url;
        this.title = title;
        this.content = content;
        return this;
    }

    /**
     * 分享给朋友
     */
    public void shareToWeiXin() {
        share(SHARE_MEDIA.WEIXIN, false);
    }

    /**
     * 分享至朋友圈
     */
    public void shareToWxCircle() {
        share(SHARE_MEDIA.WEIXIN_CIRCLE, true);
    }

    /**
     * toCircle chooses both the handler mode and the content class, so it must agree with
     * shareMedia: WEIXIN pairs with false and WEIXIN_CIRCLE with true.
     */
    private void share(SHARE_MEDIA shareMedia, boolean toCircle) {
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        UMWXHandler wxHandler = new UMWXHandler(activity, "WX_APP_ID_PLACEHOLDER", "WX_APP_SECRET_PLACEHOLDER");
        wxHandler.setToCircle(toCircle);
        wxHandler.addToSocialSDK();

        BaseShareContent shareContent = toCircle ? new CircleShareContent() : new WeiXinShareContent();
        shareContent.setShareContent(content);
        shareContent.setTitle(title);
        shareContent.setTargetUrl(url);
        shareContent.setShareImage(new UMImage(activity, iconRes));
        mController.setShareMedia(shareContent);
        // No listener is passed, so this class gets no success or cancel result.
        mController.postShare(activity, shareMedia, null);
    }
}
