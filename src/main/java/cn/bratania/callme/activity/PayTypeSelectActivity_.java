/*
 * Starts and sets up the payment-type screen for one product or order. The builder writes product
 * name, price, product id, mall flag, order id and order number into the Intent. On creation,
 * injectExtras_ copies these and an optional product description into the inherited fields before
 * the superclass's onCreate. Setting the layout fires onViewChanged, which binds the price and
 * name texts and the radio group, wires the pay button to onPayButtonClick(), and calls init()
 * with everything in place.
 */
package cn.bratania.callme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bratania.callme.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the product extras, sets the layout and binds the views of
 * PayTypeSelectActivity.
 */
public final class PayTypeSelectActivity_
    extends PayTypeSelectActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are used both when the builder writes extras and when injectExtras_ reads them
     * back, so each pair stays in step.
     */
    public final static String PRODUCT_NAME_EXTRA = "productName";
    public final static String PRODUCT_DESC_EXTRA = "productDesc";
    public final static String PRICE_EXTRA = "price";
    public final static String PRODUCT_ID_EXTRA = "productId";
    public final static String IS_MONEY_MALL_PRODUCT_EXTRA = "isMoneyMallProduct";
    public final static String ORDER_ID_EXTRA = "order_id";
    public final static String ORDER_NO_EXTRA = "order_no";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Reads the extras before super.onCreate, so the superclass already sees the product and
        // order fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Once the previous notifier is back, this binds the views and runs init() through
        // setContentView.
        setContentView(R.layout.activity_pay_type);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        priceTextView = ((TextView) hasViews.findViewById(R.id.priceTextView));
        productNameTextView = ((TextView) hasViews.findViewById(R.id.productNameTextView));
        radioGroup = ((RadioGroup) hasViews.findViewById(R.id.radioGroup));
        // No listener is set if the layout has no payButton, and then a tap on it does nothing.
        View payButton = hasViews.findViewById(R.id.payButton);
        if (payButton != null) {
            payButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PayTypeSelectActivity_.this.onPayButtonClick();
                }

            }
            );
        }
        // Called last, so init() runs with both the injected fields and the bound views available.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PRODUCT_NAME_EXTRA)) {
                productName = extras_.getString(PRODUCT_NAME_EXTRA);
            }
            if (extras_.containsKey(PRODUCT_DESC_EXTRA)) {
                // The builder below has no setter for this key, so the field changes only if the
                // Intent was filled some other way.
                productDesc = extras_.getString(PRODUCT_DESC_EXTRA);
            }
            if (extras_.containsKey(PRICE_EXTRA)) {
                // getFloat matches price(float). A value stored under this key as another numeric
                // type, for example the double 9.9, reads back as 0 because Bundle does not
                // convert types.
                price = extras_.getFloat(PRICE_EXTRA);
            }
            if (extras_.containsKey(PRODUCT_ID_EXTRA)) {
                productId = extras_.getInt(PRODUCT_ID_EXTRA);
            }
            if (extras_.containsKey(IS_MONEY_MALL_PRODUCT_EXTRA)) {
                // An absent key leaves the field as it was, so a missing flag keeps its current
                // value rather than being reset.
                isMoneyMallProduct = extras_.getBoolean(IS_MONEY_MALL_PRODUCT_EXTRA);
            }
            if (extras_.containsKey(ORDER_ID_EXTRA)) {
                order_id = extras_.getString(ORDER_ID_EXTRA);
            }
            if (extras_.containsKey(ORDER_NO_EXTRA)) {
                order_no = extras_.getString(ORDER_NO_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new Intent only overwrites fields whose keys it contains.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, PayTypeSelectActivity_.class);
        }

        public IntentBuilder_ productName(String productName) {
            return super.extra(PRODUCT_NAME_EXTRA, productName);
        }

        public IntentBuilder_ price(float price) {
            return super.extra(PRICE_EXTRA, price);
        }

        public IntentBuilder_ productId(int productId) {
            return super.extra(PRODUCT_ID_EXTRA, productId);
        }

        public IntentBuilder_ isMoneyMallProduct(boolean isMoneyMallProduct) {
            return super.extra(IS_MONEY_MALL_PRODUCT_EXTRA, isMoneyMallProduct);
        }

        public IntentBuilder_ order_id(String order_id) {
            return super.extra(ORDER_ID_EXTRA, order_id);
        }

        public IntentBuilder_ order_no(String order_no) {
            return super.extra(ORDER_NO_EXTRA, order_no);
        }

        @Override
        public void startForResult(int requestCode) {
            // The caller gets no result here: the request code and options are dropped, and
            // startActivity is used for every context.
            context.startActivity(intent);
        }

    }

}
