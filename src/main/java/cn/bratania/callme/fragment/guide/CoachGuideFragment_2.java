package cn.bratania.callme.fragment.guide;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratania.callme.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * Third coach guide page: entry 2 of the coach guide titles and texts, with its image.
 */
@EFragment(R.layout.coach_guide_fragment)
public class CoachGuideFragment_2 extends Fragment {

    @StringArrayRes(R.array.coach_guide_titles)
    String[] titles;

    @StringArrayRes(R.array.coach_guide_descs)
    String[] descs;

    @ViewById(R.id.titleTextView) TextView titleTextView;
    @ViewById(R.id.descTextView) TextView descTextView;
    @ViewById(R.id.guide_imageView) ImageView guideImageView;

    @AfterViews
    void init() {
        titleTextView.setText(titles[2]);
        descTextView.setText(descs[2]);
        guideImageView.setImageResource(R.drawable.coach_guide_2);
    }
}
