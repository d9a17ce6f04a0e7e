/*
 * Shows the training tab as a three-page view pager with today's training, the custom plan and the
 * expert plan. init() runs once TabTrainFragment_ has bound the views. It fills the titles, starts
 * a new fragment cache and sets the adapter on the child fragment manager. The adapter creates
 * each page lazily and keeps it in the sparse array, so repeated getItem calls for a position
 * return the same fragment.
 */
package cn.bratania.callme.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import cn.bratania.callme.R;
import cn.bratania.callme.fragment.h5.CallMeCustomPlanFragment;
import cn.bratania.callme.fragment.h5.CallMeExpertPlanFragment;
import cn.bratania.callme.model.PlanStatusInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

// 训练页：今日训练、定制计划、专家计划三页，页标题由主界面的标题栏显示
@EFragment(R.layout.fragment_tab_train)
public class TabTrainFragment extends Fragment {

    /**
     * Filled from the arguments by TabTrainFragment_ before this class's onCreate runs, and null
     * when no status was passed.
     */
    @FragmentArg
    PlanStatusInfo planStatusInfo;

    /**
     * Null until the views are bound; the main screen binds its title tabs to it.
     */
    @ViewById
    ViewPager viewPager;

    /**
     * Indexed by page position 0 to 2. getPageTitle reads it, so it has to be set before the
     * adapter is attached.
     */
    String[] titles;

    SparseArray<Fragment> fragments;

    public ViewPager getViewPager() {
        return viewPager;
    }

    @AfterViews
    void init() {
        titles = new String[] {getString(R.string.start_train), getString(R.string.custom_plan),
                getString(R.string.callme_expert_plan)};
        // A new cache on every init(), so entries made for an earlier view are dropped.
        fragments = new SparseArray<Fragment>();
        viewPager.setAdapter(new TrainFragmentAdapter(getChildFragmentManager()));
    }

    private class TrainFragmentAdapter extends FragmentPagerAdapter {

        public TrainFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            if (fragment == null) {
                // Positions 1 and 2 take no arguments. Every position other than 0 or 1 gets the
                // expert plan page, and with a count of 3 that is only position 2.
                switch (position) {
                    case 0: {
                        FragmentTrain_.FragmentBuilder_ builder_ = FragmentTrain_.builder();
                        // A status without data (code -243, no training today) is not passed on:
                        // FragmentTrain reads getData() of any status it gets.
                        if (planStatusInfo != null && planStatusInfo.getData() != null) {
                            builder_.planStatusInfo(planStatusInfo);
                        }
                        fragment = builder_.build();
                        break;
                    }
                    case 1:
                        fragment = new CallMeCustomPlanFragment();
                        break;
                    default:
                        fragment = new CallMeExpertPlanFragment();
                        break;
                }
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // Fixed at three to match titles. Raising it without adding a title would make
            // getPageTitle index past the end of the array.
            return 3;
        }
    }
}
