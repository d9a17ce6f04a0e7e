/*
 * Wires a TrainRestActivity to its layout, its two boolean launch extras and two views. onCreate
 * makes this instance's notifier current while init_ registers the activity and copies startTrain
 * and isPlanCourse. It then runs TrainRestActivity.onCreate, restores the previous notifier and
 * sets the layout. That call reaches onViewChanged, which assigns the video view and the donut
 * progress and then calls init(). The builder can start from an Activity or from a support
 * Fragment, and in the second case the result goes back to that fragment.
 */
package cn.bratania.callme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.bratania.callme.R;
import cn.bratania.callme.action.view.ActionVideoView;
import cn.bratania.callme.view.DonutProgress;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the extras, sets the layout and binds the views of TrainRestActivity; the
 * layout is set after super.onCreate, which loads the workout that init() reads.
 */
public final class TrainRestActivity_
    extends TrainRestActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the builder methods and injectExtras_; the isPlanCourse key has the same
     * string as TrainActivity_'s.
     */
    public final static String START_TRAIN_EXTRA = "startTrain";
    public final static String IS_PLAN_COURSE_EXTRA = "isPlanCourse";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_rest);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so both flags hold their launch values when
        // TrainRestActivity.onCreate runs.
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

    /**
     * For launches from a support Fragment, so that startForResult delivers the result to the
     * fragment's onActivityResult.
     */
    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionVideoView = ((ActionVideoView) hasViews.findViewById(R.id.actionVideoView));
        // Only these two views are bound here, and no click handlers are set.
        donutProgress = ((DonutProgress) hasViews.findViewById(R.id.donut_progress));
        init();
    }

    /**
     * Absent keys keep the fields' initial values (false).
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // The two keys are checked separately: an intent with only isPlanCourse leaves
            // startTrain at its current value.
            if (extras_.containsKey(START_TRAIN_EXTRA)) {
                startTrain = extras_.getBoolean(START_TRAIN_EXTRA);
            }
            if (extras_.containsKey(IS_PLAN_COURSE_EXTRA)) {
                isPlanCourse = extras_.getBoolean(IS_PLAN_COURSE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads both flags from the newly set intent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Null when built from a Context; set only by the Fragment constructor, it decides which
         * path startForResult takes.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TrainRestActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context; it is null if the fragment is not
            // attached.
            super(fragment.getActivity(), TrainRestActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Callers pass either a support Fragment or an Activity.
         */
        @Override
        public void startForResult(int requestCode) {
            // With a fragment the result comes back to the fragment; otherwise the context must be
            // an Activity, and the builder's options are passed along.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            }
        }

        /**
         * Example: startTrain(true).isPlanCourse(false) puts both keys on the intent, so
         * injectExtras_ sets startTrain to true and isPlanCourse to false.
         */
        public IntentBuilder_ startTrain(boolean startTrain) {
            return super.extra(START_TRAIN_EXTRA, startTrain);
        }

        public IntentBuilder_ isPlanCourse(boolean isPlanCourse) {
            return super.extra(IS_PLAN_COURSE_EXTRA, isPlanCourse);
        }

    }

}
