/*
 * Extends FragmentTrain with argument injection and view binding. At onCreate it registers with
 * its own notifier and copies the plan status from the arguments bundle. After the view is created
 * it binds eight views, attaches three click handlers and calls init, so init can rely on both the
 * views and planStatusInfo. The builder's planStatusInfo method puts the plan status into the
 * arguments.
 */
package cn.bratania.callme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.model.PlanStatusInfo;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the plan status argument, the views and the clicks of FragmentTrain; it is
 * created through builder() so the arguments bundle is always set.
 */
public final class FragmentTrain_
    extends FragmentTrain
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder and injectFragmentArguments_; changing it on one side only
     * would leave planStatusInfo unset.
     */
    public final static String PLAN_STATUS_INFO_ARG = "planStatusInfo";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so init_'s registration reaches onViewChangedNotifier_,
        // then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so planStatusInfo is already set when FragmentTrain's own
        // onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The base Fragment supplies no view, so fragment_train is inflated without attaching;
            // the fragment manager adds it.
            contentView_ = inflater.inflate(R.layout.fragment_train, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        startTrainButton = ((Button) hasViews.findViewById(R.id.startTrainButton));
        detailTextView = ((TextView) hasViews.findViewById(R.id.detailTextView));
        progressTextView = ((TextView) hasViews.findViewById(R.id.progressTextView));
        descTextView = ((TextView) hasViews.findViewById(R.id.descTextView));
        durationTextView = ((TextView) hasViews.findViewById(R.id.durationTextView));
        actionCountTextView = ((TextView) hasViews.findViewById(R.id.actionCountTextView));
        restTextView = ((TextView) hasViews.findViewById(R.id.restTextview));
        trainDetailLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.trainDetailLinearLayout));
        // Null checks let a layout that lacks one of these ids load without that listener instead
        // of crashing.
        if (startTrainButton!= null) {
            startTrainButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrain_.this.onStartButtonClick();
                }

            }
            );
        }
        if (detailTextView!= null) {
            detailTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrain_.this.onDetailTextViewClick();
                }

            }
            );
        }
        // The left image button is only wired for clicks and is not kept in a field.
        View leftImageButton = hasViews.findViewById(R.id.leftImageButton);
        if (leftImageButton!= null) {
            leftImageButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrain_.this.onLeftImageButtonClick();
                }

            }
            );
        }
        // Comes after all binding, so every field above is set when init runs.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves planStatusInfo at its previous value; a key holding null sets
            // it to null.
            if (args_.containsKey(PLAN_STATUS_INFO_ARG)) {
                planStatusInfo = ((PlanStatusInfo) args_.getSerializable(PLAN_STATUS_INFO_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentTrain>
    {


        @Override
        public FragmentTrain build() {
            FragmentTrain_ fragment_ = new FragmentTrain_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ planStatusInfo(PlanStatusInfo planStatusInfo) {
            // putSerializable takes a Serializable, so PlanStatusInfo must stay Serializable for
            // this to compile. For example, builder().planStatusInfo(info).build() gives a
            // fragment whose onCreate reads info back under "planStatusInfo".
            args.putSerializable(PLAN_STATUS_INFO_ARG, planStatusInfo);
            return this;
        }

    }

}
