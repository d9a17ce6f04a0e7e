/*
 * Shows one login guide page by putting the title, description and image resource passed as
 * fragment arguments into the layout's views.
 */
package cn.bratania.callme.fragment;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratania.callme.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.login_guide_fragment)
public class LoginGuideFragment extends Fragment {
	@FragmentArg
	int imageId;

	@FragmentArg
	String title;

	@FragmentArg
	String desc;

	@ViewById(R.id.titleTextView)TextView titleTextView;

	@ViewById(R.id.descTextView)TextView descTextView;

	@ViewById(R.id.guide_imageView)ImageView guideImageView;

	/**
	 * Runs after view injection, so the three views are bound; imageId goes straight to
	 * setImageResource and must be a drawable resource id.
	 */
	@AfterViews
	void init() {
		titleTextView.setText(title);
		descTextView.setText(desc);
		guideImageView.setImageResource(imageId);
	}
}
