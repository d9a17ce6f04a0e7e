/*
 * Hosts a DietFeedFragment in the container of the shared feed layout, under the diet record
 * title, with a back button that finishes the activity.
 */
package cn.bratania.callme.activity;

import android.os.Bundle;
import android.view.View;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.fragment.feed.DietFeedFragment;

public class DietFeedActivity extends BaseTitleActivity {

    private DietFeedFragment nutritionFeedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);

        setNavBtn(R.drawable.back, 0);
        setTitle(R.string.my_diet_record);

        nutritionFeedFragment = new DietFeedFragment();

        // replace removes whatever fragment is in the container, so each onCreate installs a new
        // DietFeedFragment in place of any restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, nutritionFeedFragment).commit();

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
