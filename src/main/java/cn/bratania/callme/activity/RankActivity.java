/*
 * Shows two ranking tabs. Each tab is a RankFragment given a URL built from the rankType extra and
 * the uid stored in preferences. The tab strip is bound to the pager, which reads its tab titles
 * from the rankTitles array. Fragments are built once per position and cached.
 */
package cn.bratania.callme.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseActivity;
import cn.bratania.callme.fragment.h5.RankFragment;
import cn.bratania.callme.utils.PreferencesUtils;
import cn.bratania.callme.view.WechatTab;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_rank_layout)
public class RankActivity extends BaseActivity {

    public static final String TYPE_USER_RANK = "userRank";
    public static final String TYPE_TEAM_RANK = "teamRank";

    @ViewById(R.id.tabs)
    WechatTab wechatTab;

    @ViewById(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Only TYPE_USER_RANK selects the user-ranking URLs. Any other value, including a missing
     * extra, selects the other pair of URLs.
     */
    @Extra
    String rankType;

    SparseArray<Fragment> fragments;

    String[] titles;
    @AfterViews
    void init() {
        fragments = new SparseArray<>();
        // getPageTitle indexes this array by position, so it needs at least two entries to match
        // getCount.
        titles = getResources().getStringArray(R.array.rankTitles);
        viewPager.setAdapter(new RankFragmentAdapter(getSupportFragmentManager()));
        wechatTab.setViewPager(viewPager);
    }
    @Click(R.id.btnTitleLeft)
    void onBackImageViewClick() {
        onBackPressed();
    }

    class RankFragmentAdapter extends FragmentPagerAdapter {
        public RankFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses a fragment already built for this position, so its arguments are set only
            // once.
            Fragment f = fragments.get(position);
            if (f == null) {
                String url = null;
                Bundle arguments = new Bundle();
                // Positions 0 and 1 each pick one of two URLs depending on rankType. The stored
                // uid fills the %s placeholder in each format string.
                switch (position) {
                    case 0:
                        f = new RankFragment();
                        if (TYPE_USER_RANK.equals(rankType)) {
                            url = String.format("http://web.sample-app.example/teamRanking/%s", PreferencesUtils.getString(RankActivity.this, "uid"));
                        } else {
                            url = String.format("http://web.sample-app.example/teamYesterday/%s", PreferencesUtils.getString(RankActivity.this, "uid"));

                        }
                        break;
                    case 1:
                        f = new RankFragment();
                        if (TYPE_USER_RANK.equals(rankType)) {
                            url = String.format("http://web.sample-app.example/teamToday/%s", PreferencesUtils.getString(RankActivity.this, "uid"));
                        } else {
                            url = String.format("http://web.sample-app.example/team/%s", PreferencesUtils.getString(RankActivity.this, "uid"));
                        }
                        break;
                }

                // The fragment receives the page address under the "url" key.
                arguments.putString("url", url);
                f.setArguments(arguments);
                fragments.put(position, f);
            }

            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
