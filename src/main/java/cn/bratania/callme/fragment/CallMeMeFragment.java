/*
 * Shows the signed-in user's name and head image from stored preferences, and keeps them current
 * through an EventBus UpdateUserIcon event. Four taps lead elsewhere: the profile editor, the
 * user's own feed keyed by the stored uid, the diet records, and the wallet. The wallet tap first
 * fetches the point balance over HTTPS and passes the parsed reply on. EventBus registration
 * follows the view: it starts in init once views are bound and ends in onDestroyView.
 */
package cn.bratania.callme.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.DietFeedActivity;
import cn.bratania.callme.activity.FeedActivity;
import cn.bratania.callme.activity.UpdateActivityCoachT;
import cn.bratania.callme.activity.h5.PointAndWithdrawActivity;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.model.PointInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.PreferencesUtils;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * Me page: the stored profile (tap it to edit) and the user's own feed, diet records and wallet.
 */
@EFragment(R.layout.fragment_me)
public class CallMeMeFragment extends Fragment {

    @ViewById(R.id.headIconCircleImageView)
    CircleImageView headIconImageView;

    @ViewById(R.id.nameTextView)
    TextView nameTextView;

    @AfterViews
    void init() {
        // Paired with the unregister in onDestroyView, so a rebuilt view registers again without
        // the fragment being registered twice.
        EventBus.getDefault().register(this);
        nameTextView.setText(PreferencesUtils.getString(getActivity(), "name"));
        ImageLoader.getInstance().displayImage(PreferencesUtils.getString(getActivity(), "headImg"), headIconImageView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(MessageEvent.UpdateUserIcon event) {
        // The name is reread from preferences, but the image comes from the event's URL rather
        // than the stored "headImg" value.
        nameTextView.setText(PreferencesUtils.getString(getActivity(), "name"));
        ImageLoader.getInstance().displayImage(event.getIconUrl(), headIconImageView);
    }

    @Click(R.id.profileLayout)
    void onProfileClick() {
        startActivity(new Intent(getActivity(), UpdateActivityCoachT.class));
    }

    @Click(R.id.myFeedItem)
    void onMyFeedClick() {
        Intent intent = new Intent(getActivity(), FeedActivity.class);
        // FeedActivity is opened for the stored uid, so the feed shown is keyed to this user's id.
        intent.putExtra("uid", PreferencesUtils.getString(getActivity(), "uid"));
        startActivity(intent);
    }

    @Click(R.id.myDietItem)
    void onMyDietClick() {
        startActivity(new Intent(getActivity(), DietFeedActivity.class));
    }

    /**
     * The wallet page is built from the user's points, so they are fetched first.
     */
    @Click(R.id.myWalletItem)
    void onMyWalletClick() {
        String url = String.format("https://uc.trainer.wellness.example/withdrawals/points?uid=%s",
                PreferencesUtils.getString(getActivity(), "uid"));
        HttpUtil.getHttpsClient().get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A body that is not valid JSON makes Gson throw; an empty body yields null, which
                // the check below treats as no result.
                PointInfo pointInfo = new Gson().fromJson(responseString, PointInfo.class);
                // The reply arrives after the click, so the fragment may already be detached;
                // getActivity() is null then and no page opens. Only code 0 counts as success.
                if (getActivity() != null && pointInfo != null && pointInfo.getCode() == 0) {
                    Intent intent = new Intent(getActivity(), PointAndWithdrawActivity.class);
                    intent.putExtra("point", pointInfo);
                    startActivity(intent);
                }
            }
        });
    }
}
