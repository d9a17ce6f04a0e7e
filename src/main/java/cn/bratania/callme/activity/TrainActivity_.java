/*
 * Connects a TrainActivity to its layout, its isPlanCourse extra and its play/pause control.
 * During onCreate this instance's notifier is made current so init_ can register the activity. The
 * extra is copied into isPlanCourse before TrainActivity.onCreate runs, and the previous notifier
 * is restored afterwards. Setting the layout then calls onViewChanged, which assigns the text,
 * progress, image and video views, wires the start image to pauseListener and calls init().
 * setIntent repeats the extra copy for a newly delivered intent.
 */
package cn.bratania.callme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.action.view.ActionVideoView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the extra, sets the layout and binds the views of TrainActivity; the layout
 * is set after super.onCreate, which loads the workout that init() reads.
 */
public final class TrainActivity_
    extends TrainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder's isPlanCourse() and injectExtras_; TrainRestActivity_ uses the
     * same string for its own flag.
     */
    public final static String IS_PLAN_COURSE_EXTRA = "isPlanCourse";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current is kept here and restored after super.onCreate, so later
        // registrations do not land on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_train_ex);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so isPlanCourse already holds the launch value when
        // TrainActivity.onCreate runs.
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
        actionEscapeTextView = ((TextView) hasViews.findViewById(R.id.actionEscapeTextView));
        courseProgressBar = ((ProgressBar) hasViews.findViewById(R.id.courseProgressBar));
        startImageView = ((ImageView) hasViews.findViewById(R.id.startImageView));
        actionVideoView = ((ActionVideoView) hasViews.findViewById(R.id.actionVideoView));
        actionProgressTextView = ((TextView) hasViews.findViewById(R.id.actionProgressTextView));
        // The start image is both a bound field and the click target; pauseListener receives it as
        // the view.
        if (startImageView != null) {
            startImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TrainActivity_.this.pauseListener(view);
                }

            }
            );
        }
        // Runs after every field is assigned, so init() can use the video view and the progress
        // views.
        init();
    }

    /**
     * An absent key keeps isPlanCourse at false.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(IS_PLAN_COURSE_EXTRA)) {
                // If the key holds a non-boolean value, Bundle.getBoolean returns false.
                isPlanCourse = extras_.getBoolean(IS_PLAN_COURSE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the flag from the new intent; an intent without the key keeps the current
        // value.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, TrainActivity_.class);
        }

        /**
         * The only caller is the rest screen, an Activity.
         */
        @Override
        public void startForResult(int requestCode) {
            // Passes the builder's options along; the cast requires an Activity context.
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
        }

        public IntentBuilder_ isPlanCourse(boolean isPlanCourse) {
            // Example: isPlanCourse(true).startForResult(code) launches with the extra set to
            // true, and injectExtras_ copies it into isPlanCourse.
            return super.extra(IS_PLAN_COURSE_EXTRA, isPlanCourse);
        }

    }

}
