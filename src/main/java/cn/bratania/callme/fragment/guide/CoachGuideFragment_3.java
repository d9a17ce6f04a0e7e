package cn.bratania.callme.fragment.guide;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.constant.MessageEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * Fourth coach guide page, inviting the user to talk to a coach; it also shows the unread message
 * count that the main screen posts as a sticky event.
 */
@EFragment(R.layout.coach_guide_fragment)
public class CoachGuideFragment_3 extends Fragment {

    @StringArrayRes(R.array.coach_guide_titles)
    String[] titles;

    @StringArrayRes(R.array.coach_guide_descs)
    String[] descs;

    @ViewById(R.id.titleTextView) TextView titleTextView;
    @ViewById(R.id.descTextView) TextView descTextView;
    @ViewById(R.id.guide_imageView) ImageView guideImageView;
    @ViewById(R.id.unReadCountTextView) TextView unReadCountTextView;

    @AfterViews
    void init() {
        titleTextView.setText(titles[3]);
        descTextView.setText(descs[3]);
        guideImageView.setImageResource(R.drawable.coach_guide_3);
        // Registered while the view exists; the last sticky count is delivered at once.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(MessageEvent.UnReadMessageCountUpdate event) {
        if (event.count > 0) {
            unReadCountTextView.setText(getString(R.string.coach_guide_unread_count, event.count));
            unReadCountTextView.setVisibility(View.VISIBLE);
        } else {
            unReadCountTextView.setVisibility(View.GONE);
        }
    }
}
