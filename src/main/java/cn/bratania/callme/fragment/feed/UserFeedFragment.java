package cn.bratania.callme.fragment.feed;

/**
 * Posts of one user; the uid comes in the "uid" argument (a String, see FeedActivity).
 */
public class UserFeedFragment extends BaseFeedFragment {

    @Override
    void initHeaderAndFooter() {
        // No header row on this page.
    }

    private String getUid() {
        return getArguments().getString("uid");
    }

    @Override
    String getFeedUrl() {
        return String.format("https://api1.sample-service.example/feed/user?uid=%s&lastAt=%d", getUid(), lastAt);
    }

    @Override
    String getCacheFileName() {
        // One cache file per user, so one user's first page never shows up for another.
        return "userFeed_" + getUid();
    }
}
