/*
 * Screen that lists activities fetched over HTTPS and opens a sign-up page when the user taps one.
 * onCreateView runs in a fixed order: find the list and attach an empty adapter, attach the click
 * listener, then start the asynchronous fetch. The view returns before any data arrives. When the
 * response comes, Gson parses it. Code -1001 sends the user to log in again, and any other result
 * is handed to the adapter, which is the only state the two paths share. A tap reads the item back
 * from that adapter and passes its URL, name and price to the sign-up screen as intent extras.
 */
package cn.bratania.callme.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.LoginActivityCallMe;
import cn.bratania.callme.activity.h5.CallMeSignUpActivity;
import cn.bratania.callme.adapter.CallMeActivityAdapter;
import cn.bratania.callme.constant.Constant;
import cn.bratania.callme.helper.MobClickAgentHelper;
import cn.bratania.callme.model.ActivityInfo;
import cn.bratania.callme.network.HttpUtil;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class CallMeFragment extends Fragment {

    private static final String TAG = "CallMeFragment";

    public ListView activityListView;
    public CallMeActivityAdapter activityAdapter;
    /**
     * Static holder for the shared instance that getInstance returns.
     */
    public static CallMeFragment callMeFragment;

    public static CallMeFragment getInstance() {
        // The first call creates the fragment and stores it, and later calls return that same
        // object.
        return null == callMeFragment ? (callMeFragment = new CallMeFragment()) : callMeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.callme_fragment_home_page, null);
        initViews(rootView);
        initListeners();
        fetchData();
        return rootView;
    }

    private void initViews(View rootView) {
        activityListView = (ListView) rootView.findViewById(R.id.callme_activity_listView);
        // The adapter starts with null data and gets its content only when the fetch succeeds. It
        // is given the application context, not the activity.
        activityAdapter = new CallMeActivityAdapter(getActivity().getApplicationContext(), null);
        activityListView.setAdapter(activityAdapter);
    }

    private void initListeners() {
        activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The instanceof check means only activity entries open the sign-up screen; any
                // other item type does nothing when tapped.
                Object object = activityAdapter.getItem(position);
                if (object instanceof ActivityInfo.DataEntity.ListEntity) {
                    ActivityInfo.DataEntity.ListEntity activityItem = (ActivityInfo.DataEntity.ListEntity) object;
                    // Records an analytics event whose value is a fixed label prefix followed by
                    // the activity name.
                    MobClickAgentHelper.onEvent(Constant.UMENG_EVENT_COACHT, Constant.UMENT_EVENT_PARA_NAME, "套餐:" + activityItem.getActivityName());
                    Intent intent = new Intent(getActivity(), CallMeSignUpActivity.class);
                    // The sign-up screen reads these extras by key. The keys for name and price
                    // equal Constant.PRODUCT_NAME and Constant.PRODUCT_PRICE.
                    intent.putExtra("activityUrl", activityItem.getDesc_url());
                    intent.putExtra("productName", activityItem.getActivityName());
                    intent.putExtra("productPrice", activityItem.getPrice());
                    startActivity(intent);
                }
            }
        });
    }

    private void fetchData() {
        fetchActivityInfo();
    }

    private void fetchActivityInfo() {
        // The request is asynchronous, and its callbacks run after onCreateView has already
        // returned.
        HttpUtil.getHttpsClient().get("https://uc.service.example/activity/list", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure is only logged, and the list keeps whatever the adapter already holds,
                // which is empty on the first load.
                Log.e(TAG, "fetchActivityInfo fail");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    ActivityInfo activityInfo = new Gson().fromJson(responseString, ActivityInfo.class);
                    // Code -1001 takes the re-login path, and the adapter is not updated.
                    if (activityInfo.getCode() == -1001) {
                        LoginActivityCallMe.reLogin(getActivity());
                    } else {
                        activityAdapter.setActivityInfo(activityInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
