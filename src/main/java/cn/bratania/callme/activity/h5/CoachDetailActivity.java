/*
 * Shows the detail page of one coach whose numeric id comes from the intent.
 */
package cn.bratania.callme.activity.h5;

import android.os.Bundle;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;

public class CoachDetailActivity extends CallMeBaseWebBrowserActivity{

    private int coachId;
    /**
     * Intent key for the coach id; callers put an int under it.
     */
    public static final String  COACCH_ID  = "coachId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra gives 0, so the page path ends in "/0", while an id of 15 gives "/15".
        coachId = getIntent().getIntExtra(COACCH_ID, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.coach);
    }

    @Override
    public String getUrl() {
        return String.format("http://pages.trainhub.example/coachCont/%d",coachId);
    }
}
