package cn.bratania.callme.fragment.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.constant.MessageEvent;

import de.greenrobot.event.EventBus;

/**
 * Fourth coach guide page, inviting the user to talk to a coach; it also shows the unread message
 * count that the main screen posts as a sticky event.
 */
public class CoachGuideFragment_3 extends CoachGuideFragment {

    private TextView unReadCountTextView;

    public CoachGuideFragment_3() {
        super(3, R.drawable.coach_guide_3);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unReadCountTextView = (TextView) view.findViewById(R.id.unReadCountTextView);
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
