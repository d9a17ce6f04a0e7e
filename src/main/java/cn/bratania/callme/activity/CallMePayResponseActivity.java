/*
 * Shows the payment result screen: it inflates the result layout, looks up the price text view and
 * wires the left title-bar button to close the activity.
 */
package cn.bratania.callme.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;

/**
 * @类描述：支付结果
 */
public class CallMePayResponseActivity extends BaseTitleActivity {

    private TextView priceTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_response);

        priceTextView = (TextView) findViewById(R.id.priceTextView);

        // The back drawable on the left nav button is the only way out handled below.
        setNavBtn(R.drawable.back, 0);
    }

    /**
     * Only LEFT_BUTTON is handled; any other button id does nothing.
     */
    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        switch (buttonId) {
            case LEFT_BUTTON:
                finish();
                break;
        }
    }

    public void onQuestionnaireTextViewClick(View view) {
    }
}
