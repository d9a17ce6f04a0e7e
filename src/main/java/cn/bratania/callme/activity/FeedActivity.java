/*
 * Shows the feed of the user whose uid arrives as the "uid" intent extra. The title is "my feed"
 * when that uid matches the one stored in preferences, and "user feed" otherwise. The uid is
 * handed to a UserFeedFragment that is placed in the container.
 */
package cn.bratania.callme.activity;

import android.os.Bundle;
import android.view.View;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.fragment.feed.UserFeedFragment;
import cn.bratania.callme.utils.PreferencesUtils;

public class FeedActivity extends BaseTitleActivity {

    private String uid;
    private UserFeedFragment userFeedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);

        setNavBtn(R.drawable.back, 0);

        uid = getIntent().getStringExtra("uid");
        // When the intent has no "uid" extra, uid is null, equals returns false and the other
        // user's title is used.
        if (PreferencesUtils.getString(FeedActivity.this, "uid").equals(uid)) {
            setTitle(R.string.my_feed);
        } else {
            setTitle(R.string.user_feed);
        }
        userFeedFragment = new UserFeedFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the uid under the same "uid" key that the intent used.
        bundle.putString("uid", uid);
        userFeedFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, userFeedFragment).commit();

    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        switch (buttonId) {
            case LEFT_BUTTON:
                finish();
                break;
        }
    }

}
