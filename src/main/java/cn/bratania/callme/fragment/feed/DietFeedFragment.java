package cn.bratania.callme.fragment.feed;

/**
 * The signed-in user's diet records (the photos sent for the coach to remark on).
 */
public class DietFeedFragment extends BaseFeedFragment {

    @Override
    void initHeaderAndFooter() {
        // No header row on this page.
    }

    @Override
    String getFeedUrl() {
        // The server knows the user from the session, so only the paging cursor is sent.
        return String.format("https://api1.sample-service.example/feed/diet?lastAt=%d", lastAt);
    }

    @Override
    String getCacheFileName() {
        return "dietFeed";
    }
}
