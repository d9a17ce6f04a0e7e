/*
 * Shows a swipeable introduction with login and register buttons. Three string arrays give each
 * page its title, description and drawable name. Once the views are bound, the names are turned
 * into resource ids, and a pager adapter builds one fragment per page, with the dot indicator
 * following the pager. Each button opens its screen and finishes this one, so back does not return
 * here.
 */
package cn.bratania.callme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseActivity;
import cn.bratania.callme.fragment.LoginGuideFragment_;
import cn.bratania.callme.utils.Utils;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.login_guide)
public class LoginGuideActivity extends BaseActivity {

	@StringArrayRes(R.array.login_guide_titles)
	String[] titles;

	@StringArrayRes(R.array.login_guide_descs)
	String[] descs;

	@StringArrayRes(R.array.login_guide_images)
	String[] images;

	@ViewById(R.id.viewPager)
	ViewPager viewPager;

	@ViewById(R.id.circleIndicator)
	CircleIndicator circleIndicator;

	int[] imageIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
	}

	@AfterViews
	void init() {
		// The names are resolved once, before the adapter is set, because getItem reads imageIds
		// by page position.
		imageIds = new int[images.length];
		for (int i = 0; i < images.length; i++) {
			imageIds[i] = Utils.getResourceId(this, images[i], "drawable", getPackageName());
		}
		viewPager.setAdapter(new LoginGuideFragmentAdapter(getSupportFragmentManager()));
		circleIndicator.setViewPager(viewPager);
	}

	@Click(R.id.login)
	void login() {
		Intent intent = new Intent(this, LoginActivityCallMe.class);
		startActivity(intent);
		finish();
	}

	@Click(R.id.register)
	void register() {
		Intent intent = new Intent(this, RegisterActivityCoachT.class);
		startActivity(intent);
		finish();
	}

	private class LoginGuideFragmentAdapter extends FragmentPagerAdapter {

		public LoginGuideFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return LoginGuideFragment_.builder().title(titles[position]).desc(descs[position])
					.imageId(imageIds[position]).build();
		}

		@Override
		public int getCount() {
			// The count is fixed at 4. All three arrays must hold at least four entries, because
			// getItem indexes them by position.
			return 4;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}
	}

}
