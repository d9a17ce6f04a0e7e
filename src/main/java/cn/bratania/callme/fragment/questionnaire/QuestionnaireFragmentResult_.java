/*
 * Does the annotation wiring for QuestionnaireFragmentResult. On create it loads the string
 * arrays, and it inflates fragment_questionnaire_result if the parent returns no view. After the
 * view exists it fills both layout lists, attaches the start button's click handler and calls
 * init. Instances should come from builder, because this subclass, not the plain parent, holds the
 * wiring.
 */
package cn.bratania.callme.fragment.questionnaire;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bratania.callme.R;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionnaireFragmentResult_
        extends QuestionnaireFragmentResult
        implements HasViews, OnViewChangedListener{
    /**
     * Root view for the current view lifetime. It is set in onCreateView and cleared in
     * onDestroyView, so findViewById returns null outside that window.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own while init_ runs, so
        // registerOnViewChangedListener adds this instance to onViewChangedNotifier_. The previous
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null) ? null: contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_questionnaire_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        typePercentLayouts = new ArrayList<LinearLayout>();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        typeValueLayouts = new ArrayList<RelativeLayout>();
        // Reads the arrays from the host activity's resources, so this needs the fragment attached
        // when onCreate runs.
        Resources resources_ = getActivity().getResources();
        levelValues = resources_.getStringArray(R.array.level_values);
        types = resources_.getStringArray(R.array.questionnaire_type_values);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment once per created view, which is where the layouts
        // are collected and init runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // onViewChanged runs again whenever the view is recreated, and clearing first keeps views
        // from an earlier view out of the lists.
        typePercentLayouts.clear();
        typeValueLayouts.clear();
        LinearLayout temp;
        temp = ((LinearLayout) hasViews.findViewById(R.id.typePercentLayout_0));
        // A missing id is skipped rather than added as null. The list then holds only the rows
        // found, and later indexes shift down.
        if (temp!= null) {
            typePercentLayouts.add(temp);
        }
        temp = ((LinearLayout) hasViews.findViewById(R.id.typePercentLayout_1));
        if (temp!= null) {
            typePercentLayouts.add(temp);
        }
        temp = ((LinearLayout) hasViews.findViewById(R.id.typePercentLayout_2));
        if (temp!= null) {
            typePercentLayouts.add(temp);
        }
        temp = ((LinearLayout) hasViews.findViewById(R.id.typePercentLayout_3));
        if (temp!= null) {
            typePercentLayouts.add(temp);
        }
        temp = ((LinearLayout) hasViews.findViewById(R.id.typePercentLayout_4));
        if (temp!= null) {
            typePercentLayouts.add(temp);
        }
        temp = ((LinearLayout) hasViews.findViewById(R.id.typePercentLayout_5));
        if (temp!= null) {
            typePercentLayouts.add(temp);
        }
        temp = ((LinearLayout) hasViews.findViewById(R.id.typePercentLayout_6));
        if (temp!= null) {
            typePercentLayouts.add(temp);
        }
        RelativeLayout value;
        value = ((RelativeLayout) hasViews.findViewById(R.id.typeValueLayout_0));
        if (value!= null) {
            typeValueLayouts.add(value);
        }
        value = ((RelativeLayout) hasViews.findViewById(R.id.typeValueLayout_1));
        if (value!= null) {
            typeValueLayouts.add(value);
        }
        value = ((RelativeLayout) hasViews.findViewById(R.id.typeValueLayout_2));
        if (value!= null) {
            typeValueLayouts.add(value);
        }
        value = ((RelativeLayout) hasViews.findViewById(R.id.typeValueLayout_3));
        if (value!= null) {
            typeValueLayouts.add(value);
        }
        value = ((RelativeLayout) hasViews.findViewById(R.id.typeValueLayout_4));
        if (value!= null) {
            typeValueLayouts.add(value);
        }
        value = ((RelativeLayout) hasViews.findViewById(R.id.typeValueLayout_5));
        if (value!= null) {
            typeValueLayouts.add(value);
        }
        value = ((RelativeLayout) hasViews.findViewById(R.id.typeValueLayout_6));
        if (value!= null) {
            typeValueLayouts.add(value);
        }
        View startTextView = hasViews.findViewById(R.id.startTrainTextView);
        if (startTextView!= null) {
            startTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuestionnaireFragmentResult_.this.onStartTextViewClick();
                }
            });
        }
        // init runs last because it builds its per-row view lists by walking the two lists filled
        // above.
        init();
    }

    /**
     * Creates this subclass and attaches any arguments set on the builder.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, QuestionnaireFragmentResult> {
        @Override
        public QuestionnaireFragmentResult build() {
            QuestionnaireFragmentResult_ fragment_ = new QuestionnaireFragmentResult_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
