/*
 * Starts and sets up the questionnaire screen. init_ loads the page titles and action names from
 * string arrays before the superclass's onCreate. Setting the layout then fires onViewChanged,
 * which binds the paging container and calls init(). The builder carries no extras and always
 * starts for a result from an Activity.
 */
package cn.bratania.callme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import cn.bratania.callme.R;
import cn.bratania.callme.view.ViewPagerEx;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the page titles and action names, sets the layout and binds the pager of
 * QuestionnaireActivityNew.
 */
public final class QuestionnaireActivityNew_
    extends QuestionnaireActivityNew
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current while init_ registers the activity and super.onCreate runs;
        // then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_questionnaire);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        titles = resources_.getStringArray(R.array.questionnaire_titles);
        // Both arrays exist before super.onCreate, so the superclass can already use them.
        actionNames = resources_.getStringArray(R.array.actionNames);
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
        // A missing containerViewPagerEx id leaves viewPagerEx null when init() runs.
        viewPagerEx = ((ViewPagerEx) hasViews.findViewById(R.id.containerViewPagerEx));
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, QuestionnaireActivityNew_.class);
        }

        /**
         * Every caller passes its fragment's Activity.
         */
        @Override
        public void startForResult(int requestCode) {
            // The context must be an Activity: this unconditional cast throws ClassCastException
            // for any other context, and the result for requestCode goes to that Activity.
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
        }

    }

}
