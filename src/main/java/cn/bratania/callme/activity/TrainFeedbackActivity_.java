/*
 * Prepares a TrainFeedbackActivity by loading the intensity level names from resources. It binds
 * the heart-rate seek bars and their value labels, the feedback text, the radio group and the
 * sweat-image controls, and hooks the image and delete clicks. onCreate makes this instance's
 * notifier current while init_ registers the activity and fills intensityLevels, so the array
 * exists before TrainFeedbackActivity.onCreate and init() run. It then restores the previous
 * notifier and sets the layout, which triggers onViewChanged. Nothing is read from the intent.
 */
package cn.bratania.callme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bratania.callme.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the intensity names, sets the layout and binds the views of
 * TrainFeedbackActivity.
 */
public final class TrainFeedbackActivity_
    extends TrainFeedbackActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Only listeners registered while this notifier is current are told when the layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_train_feedback);
    }

    private void init_(Bundle savedInstanceState) {
        // The resources come from this activity, so level_values follows its current
        // configuration, such as the locale.
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Filled once per onCreate and not reloaded later.
        intensityLevels = resources_.getStringArray(R.array.level_values);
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

    /**
     * No extras are defined, so callers only choose start() or startForResult().
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All ten fields are assigned from the new layout before init() runs; a missing id leaves
        // its field null.
        beforeHeartRateSeekBar = ((SeekBar) hasViews.findViewById(R.id.beforeHeartRateSeekBar));
        beforeHeartRateValueTextView = ((TextView) hasViews.findViewById(R.id.beforeHeartRateValueTextView));
        afterHeartRateSeekBar = ((SeekBar) hasViews.findViewById(R.id.afterHeartRateSeekBar));
        afterHeartRateValueTextView = ((TextView) hasViews.findViewById(R.id.afterHeartRateValueTextView));
        feedbackEditText = ((EditText) hasViews.findViewById(R.id.feedbackEditText));
        feedbackTextView = ((TextView) hasViews.findViewById(R.id.feedbackTextView));
        radioGroup = ((RadioGroup) hasViews.findViewById(R.id.radioGroup));
        signImageView = ((ImageView) hasViews.findViewById(R.id.signImageView));
        deleteImageView = ((ImageView) hasViews.findViewById(R.id.deleteImageView));
        sweatImageViewPromptTextView = ((TextView) hasViews.findViewById(R.id.sweatImagePromptTextView));
        // Tapping the sign image calls pickImage and the delete image calls delete(); each hook is
        // skipped when its view is absent.
        if (signImageView != null) {
            signImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TrainFeedbackActivity_.this.pickImage();
                }

            }
            );
        }
        if (deleteImageView != null) {
            deleteImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TrainFeedbackActivity_.this.delete();
                }

            }
            );
        }
        // Called last so init() finds the views and intensityLevels both in place.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            // Targets TrainFeedbackActivity_, so the launched screen runs this binding and
            // resource loading.
            super(context, TrainFeedbackActivity_.class);
        }

        /**
         * Both callers (the main screen and the finish screen) are Activities.
         */
        @Override
        public void startForResult(int requestCode) {
            // The cast requires an Activity context; the builder's options are passed along.
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
        }

    }

}
