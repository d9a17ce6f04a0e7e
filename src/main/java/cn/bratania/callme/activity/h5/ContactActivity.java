/*
 * Shows a contact detail page whose title and user id both come from intent extras.
 */
package cn.bratania.callme.activity.h5;

import android.os.Bundle;

import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;

public class ContactActivity  extends CallMeBaseWebBrowserActivity{


    private String title;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        // Neither extra has a fallback: a missing uid puts "null" into the query, and a missing
        // title leaves the title null.
        uid = getIntent().getStringExtra("uid");
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getActivityTitle() {
        return title;
    }

    @Override
    public String getUrl() {

        return String.format("http://pages.trainhub.example/contactsDetail?uid=%s", uid);
    }
}
