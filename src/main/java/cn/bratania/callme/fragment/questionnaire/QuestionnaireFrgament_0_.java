/*
 * Wires QuestionnaireFrgament_0 to the fragment_questionnaire_0 layout, which holds the height and
 * weight rulers with their value texts and the female and male options. onCreate creates the lists
 * that hold the options and registers this fragment with its own notifier. onViewCreated fires
 * that notifier, which refills the lists and binds the rulers before calling the parent's init().
 * The lists are made once per instance and refilled on every new view, so their contents always
 * belong to the latest view.
 */
package cn.bratania.callme.fragment.questionnaire;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.view.ObservableHorizontalScrollView;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the two rulers and the gender options for QuestionnaireFrgament_0; the
 * questionnaire creates it with new, so it has no builder.
 */
public final class QuestionnaireFrgament_0_
        extends QuestionnaireFrgament_0
        implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_, so the registration made there lands on this
        // instance's notifier and not on one that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Outside the onCreateView to onDestroyView window this returns null, and every field
        // bound from it then becomes null too.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_questionnaire_0, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Both lists are created before the parent's onCreate runs, so they exist before any view
        // is bound. The registration placed between them does not depend on them.
        this.linearLayouts = new ArrayList<LinearLayout>();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.textViews = new ArrayList<TextView>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Cleared so a rebuilt view does not add the options twice; index 0 is female and 1 is
        // male in both lists, as getSex() expects.
        linearLayouts.clear();
        textViews.clear();
        heightTextView = ((TextView) hasViews.findViewById(R.id.heightTextView));
        weightTextView = ((TextView) hasViews.findViewById(R.id.weightTextView));
        // The height ruler has the id horizontalScrollView and the weight ruler has
        // weightRorizontalScrollView. These ids must stay spelled exactly as in the layout.
        heightObservableHorizontalScrollView = ((ObservableHorizontalScrollView) hasViews.findViewById(R.id.horizontalScrollView));
        weightObservableHorizontalScrollView = ((ObservableHorizontalScrollView) hasViews.findViewById(R.id.weightRorizontalScrollView));
        LinearLayout _femaleLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.femaleLinearLayout));
        // A missing option view is skipped rather than stored as null, which shifts the indexes.
        // For example, without the female layout the male layout sits at index 0.
        if (_femaleLinearLayout != null) {
            linearLayouts.add(_femaleLinearLayout);
        }
        LinearLayout _maleLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.maleLinearLayout));
        if (_maleLinearLayout != null) {
            linearLayouts.add(_maleLinearLayout);
        }
        TextView _femaleTextView = ((TextView) hasViews.findViewById(R.id.femaleTextView));
        if (_femaleTextView != null) {
            textViews.add(_femaleTextView);
        }
        TextView _maleTextView = ((TextView) hasViews.findViewById(R.id.maleTextView));
        if (_maleTextView != null) {
            textViews.add(_maleTextView);
        }
        // init() runs last, after both lists are refilled and all four ruler fields are assigned.
        init();
    }

}
