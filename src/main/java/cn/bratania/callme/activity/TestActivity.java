/*
 * Declares an empty titled activity that shows the test_activity layout.
 */
package cn.bratania.callme.activity;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.test_activity)
public class TestActivity extends BaseTitleActivity {

}
