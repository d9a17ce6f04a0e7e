/*
 * Shows the full feed. It adds a header whose rank link opens the team ranking, requests each page
 * from lastAt, and caches its first page under its own file name.
 */
package cn.bratania.callme.fragment.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.RankActivity_;

public class AllFeedFragment extends BaseFeedFragment {

    @Override
    void initHeaderAndFooter() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.call_me_fragment_friend_all_header, null, false);
        TextView rankTextView = (TextView) view.findViewById(R.id.rankTextView);

        // The header has no data and is not selectable, so tapping it gives no item click. The
        // base onItemClick subtracts the header count.
        listView.addHeaderView(view, null, false);

        rankTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Calling super first lets the base class handle the row-level clicks.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rankTextView:
                RankActivity_.intent(getActivity()).rankType("teamRank").start();
                break;
        }
    }

    @Override
    String getFeedUrl() {
        return String.format("https://api1.sample-service.example/feed/v2?lastAt=%d", lastAt);
    }

    @Override
    String getCacheFileName() {
        return "allFeed";
    }
}
