/*
 * Shows the screen after a successful payment. It reads the paid price and a product-kind flag
 * from the launching intent and shows the price. For money-mall products it hides the prompt and
 * relabels the next-step button. On a next-step click it opens either the exchange record page or
 * the questionnaire and activate page, chosen by the same flag, and closes itself.
 */
package cn.bratania.callme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.activity.h5.ExchangeRecordActivity;
import cn.bratania.callme.activity.h5.QuestionnaireAndActivateActivity;

public class PayResponseActivity extends BaseTitleActivity {

    private TextView priceTextView, promptTextView;
    private TextView nextStepTextView;
    boolean isMoneyMallProduct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_response);
        priceTextView = (TextView) findViewById(R.id.priceTextView);
        promptTextView = (TextView) findViewById(R.id.promptTextView);
        nextStepTextView = (TextView) findViewById(R.id.nextStepTextView);
        // A missing "price" extra reads as 0, so the label then shows a zero price.
        float price = getIntent().getFloatExtra("price", 0);
        priceTextView.setText(getString(R.string.callme_pay_price, price));

        // An absent flag takes the non-money-mall path: the prompt stays visible and the next step
        // leads to the questionnaire page.
        isMoneyMallProduct = getIntent().getBooleanExtra("isMoneyMallProduct", false);
        if (isMoneyMallProduct) {
            promptTextView.setVisibility(View.GONE);
            nextStepTextView.setText(R.string.exchange_list);
        }
        setTitle(R.string.callme_pay_success);
        setNavBtn(R.drawable.back, 0);
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        switch (buttonId) {
            case LEFT_BUTTON:
                finish();
                break;
        }
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs. Each
     * branch finishes after starting the next page, so going back does not return to this result
     * screen.
     */
    public void onNextStepTextViewClick(View view) {
        if (isMoneyMallProduct) {
            Intent intent = new Intent(this, ExchangeRecordActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, QuestionnaireAndActivateActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
