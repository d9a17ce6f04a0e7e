package cn.bratania.callme.fragment.feed;

/**
 * Feed of the user's own team (page 1 "团队" of the partners tab).
 */
public class MyTeamFeedFragment extends BaseFeedFragment {

    @Override
    void initHeaderAndFooter() {
        // No header row on this page.
    }

    @Override
    String getFeedUrl() {
        // The server knows the user's team from the session, so only the paging cursor is sent.
        return String.format("https://api1.sample-service.example/feed/team?lastAt=%d", lastAt);
    }

    @Override
    String getCacheFileName() {
        return "myTeamFeed";
    }
}
