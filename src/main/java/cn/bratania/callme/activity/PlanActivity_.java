/*
 * Starts and sets up the plan screen in the mode its four extras select: choosing a plan, a given
 * plan id, whether today is a rest day or holiday, and whether training may start. injectExtras_
 * copies these into the inherited fields before the superclass's onCreate. Setting the layout then
 * fires onViewChanged, which binds the content and progress layouts, the pager and the tab strip,
 * and calls init().
 */
package cn.bratania.callme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import cn.bratania.callme.R;
import cn.bratania.callme.view.WechatTab;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the extras, sets the layout and binds the views of PlanActivity; it is the
 * class callers start.
 */
public final class PlanActivity_
    extends PlanActivity
    implements HasViews, OnViewChangedListener
{

    public final static String IS_CHOOSING_PLAN_EXTRA = "isChoosingPlan";
    public final static String PLAN_ID_EXTRA = "planId";
    public final static String IS_TODAY_REST_OR_HOLIDAY_EXTRA = "isTodayRestOrHoliday";
    public final static String ALLOW_START_TRAIN_EXTRA = "allowStartTrain";

    /**
     * Fired by setContentView; it holds this activity once init_ has registered it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ and super.onCreate run, so registrations land
        // here; the old notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_plan);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Done before super.onCreate, so that method already sees planId and the three flags.
        injectExtras_();
    }

    /**
     * The views are bound once the layout is set.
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
        // Each lookup is a plain cast; a missing id leaves its field null, and init() then sees
        // null for it.
        contentLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.contentLinearLayout));
        progressLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.progressLinearLayout));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        tab = ((WechatTab) hasViews.findViewById(R.id.tabs));
        // Runs only after all four views are assigned.
        init();
    }

    /**
     * Absent keys keep the field defaults (planId stays -1).
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IS_CHOOSING_PLAN_EXTRA)) {
                isChoosingPlan = extras_.getBoolean(IS_CHOOSING_PLAN_EXTRA);
            }
            if (extras_.containsKey(PLAN_ID_EXTRA)) {
                // getInt pairs with planId(int). If this key holds a long instead, it reads back
                // as 0 and overwrites the default.
                planId = extras_.getInt(PLAN_ID_EXTRA);
            }
            if (extras_.containsKey(IS_TODAY_REST_OR_HOLIDAY_EXTRA)) {
                isTodayRestOrHoliday = extras_.getBoolean(IS_TODAY_REST_OR_HOLIDAY_EXTRA);
            }
            if (extras_.containsKey(ALLOW_START_TRAIN_EXTRA)) {
                allowStartTrain = extras_.getBoolean(ALLOW_START_TRAIN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects after an Intent swap; flags absent from the new Intent keep their previous
        // values rather than resetting.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, PlanActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // From an Activity, the request code and options are used, so a result can return to
            // its onActivityResult. Any other context falls back to startActivity and drops them.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }

        public IntentBuilder_ isChoosingPlan(boolean isChoosingPlan) {
            return super.extra(IS_CHOOSING_PLAN_EXTRA, isChoosingPlan);
        }

        public IntentBuilder_ planId(int planId) {
            return super.extra(PLAN_ID_EXTRA, planId);
        }

        public IntentBuilder_ isTodayRestOrHoliday(boolean isTodayRestOrHoliday) {
            return super.extra(IS_TODAY_REST_OR_HOLIDAY_EXTRA, isTodayRestOrHoliday);
        }

        public IntentBuilder_ allowStartTrain(boolean allowStartTrain) {
            return super.extra(ALLOW_START_TRAIN_EXTRA, allowStartTrain);
        }

    }

}
