/*
 * Hosts a two-page feed pager: page 0 is the all-feed list and page 1 the team feed. onCreate
 * reads the titles and creates the page cache. Each onCreateView builds the pager and its adapter,
 * and onDestroyView removes the page-change listener. The adapter builds each page once, keeps it
 * in the SparseArray and never destroys it, and page selections are logged as analytics events.
 */
package cn.bratania.callme.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bratania.callme.R;
import cn.bratania.callme.fragment.feed.AllFeedFragment;
import cn.bratania.callme.fragment.feed.MyTeamFeedFragment;
import cn.bratania.callme.helper.MobClickAgentHelper;

public class TabFriendFragment extends Fragment implements ViewPager.OnPageChangeListener{

    private View rootView;

    private ViewPager viewPager;

    private FragmentPagerAdapter fragmentPagerAdapter;
    private String[] pageTitles;
    /**
     * Created in onCreate, so it outlives view recreation, and getItem hands the same page
     * instances to each new adapter.
     */
    private SparseArray<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments = new SparseArray<>();
        pageTitles = getResources().getStringArray(R.array.friendPageTitles);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Moves only when positon is below the adapter count, and does nothing before onCreateView has
     * set viewPager.
     */
    public void setCurrentItem(int positon) {
        if(viewPager != null && viewPager.getAdapter().getCount() > positon) {
            viewPager.setCurrentItem(positon);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.call_me_fragment_friend, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

        // Child fragment manager, so the feed pages belong to this fragment.
        fragmentPagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentPagerAdapter);
        // Paired with the removal in onDestroyView.
        viewPager.addOnPageChangeListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 and every other position log different labels under the same event id.
        if(position == 0) {
            MobClickAgentHelper.onEvent("coachT", "coachT", "\u5e7f\u573a");
        } else {
            MobClickAgentHelper.onEvent("coachT", "coachT", "\u56e2\u961f");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private class FragmentViewPagerAdapter extends FragmentPagerAdapter {

        public FragmentViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // left empty on purpose so that created fragments are never removed by the adapter
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        /**
         * Looks in the cache first. Only positions 0 and 1 build a page, and any other position
         * would cache and return null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            if(fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new AllFeedFragment();
                        break;
                    case 1:
                        fragment = new MyTeamFeedFragment();
                        break;
                }
                fragments.put(position,fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }
}
