/*
 * Shows the four coach guide pages in a ViewPager with a dot indicator. The pages are child
 * fragments. The adapter checks the fragments array first and otherwise builds the page for that
 * position from its generated builder.
 */
package cn.bratania.callme.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import cn.bratania.callme.R;
import cn.bratania.callme.fragment.guide.CoachGuideFragment_0_;
import cn.bratania.callme.fragment.guide.CoachGuideFragment_1_;
import cn.bratania.callme.fragment.guide.CoachGuideFragment_2_;
import cn.bratania.callme.fragment.guide.CoachGuideFragment_3_;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_coach_guide)
public class TabCoachGuideFragment extends Fragment {
	SparseArray<Fragment> fragments;

	@ViewById(R.id.viewPager)ViewPager viewPager;
	@ViewById(R.id.circleIndicator)CircleIndicator circleIndicator;

	@AfterViews
	void init() {
		fragments = new SparseArray<>();
		// The child fragment manager keeps the pages nested in this fragment. The indicator is
		// bound after the adapter is set because it takes its dots from the pager's adapter.
		viewPager.setAdapter(new CoachGuideFragmentAdapter(getChildFragmentManager()));
		circleIndicator.setViewPager(viewPager);
	}

	class CoachGuideFragmentAdapter extends FragmentPagerAdapter {

		public CoachGuideFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = fragments.get(position);
			if (fragment == null) {
				switch (position) {
					case 0:
						fragment = CoachGuideFragment_0_.builder().build();
						break;
					case 1:
						fragment = CoachGuideFragment_1_.builder().build();
						break;
					case 2:
						fragment = CoachGuideFragment_2_.builder().build();
						break;
					case 3:
						fragment = CoachGuideFragment_3_.builder().build();
						break;
				}
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Must match the number of cases in getItem.
			return 4;
		}

		@Override
		public float getPageWidth(int position) {
			// Same as the default, so each page fills the pager's full width.
			return super.getPageWidth(position);
		}
	}
}
