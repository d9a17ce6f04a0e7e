/*
 * Starts the plan list screen and passes whether the user has a plan and whether a back button
 * shows. injectExtras_ copies those two flags before the superclass's onCreate. Setting the layout
 * then fires onViewChanged, which binds no views and only calls init(), so init() runs each time
 * setContentView is called, after the flags are set.
 */
package cn.bratania.callme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import cn.bratania.callme.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the extras, sets the layout and runs init() for PlanListActivity; it is the
 * class callers start.
 */
public final class PlanListActivity_
    extends PlanListActivity
    implements HasViews, OnViewChangedListener
{

    public final static String HAS_PLAN_EXTRA = "hasPlan";
    public final static String SHOW_BACK_BUTTON_EXTRA = "showBackButton";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ attaches this activity to its own notifier because that
        // notifier is current here; the previous one comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_plan_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The flags are in place before super.onCreate runs.
        injectExtras_();
    }

    /**
     * init() runs once the layout is set.
     */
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
        // No fields are bound here; calling init() is the only work done on the view change.
        init();
    }

    /**
     * Absent keys keep the field defaults (showBackButton stays true).
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(HAS_PLAN_EXTRA)) {
                // hasPlan keeps its current value when the key is absent; only a boolean stored
                // under this key reads through, and any other type gives false.
                hasPlan = extras_.getBoolean(HAS_PLAN_EXTRA);
            }
            if (extras_.containsKey(SHOW_BACK_BUTTON_EXTRA)) {
                showBackButton = extras_.getBoolean(SHOW_BACK_BUTTON_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Each new Intent overwrites only the flags it carries.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, PlanListActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The request code and options are honoured only for an Activity context; otherwise
            // startActivity is used and no result returns.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }

        public IntentBuilder_ hasPlan(boolean hasPlan) {
            return super.extra(HAS_PLAN_EXTRA, hasPlan);
        }

        public IntentBuilder_ showBackButton(boolean showBackButton) {
            return super.extra(SHOW_BACK_BUTTON_EXTRA, showBackButton);
        }

    }

}
