/*
 * Wires QuestionnaireFragmentAnalysis to its layout. onCreateView inflates
 * fragment_questionnaire_finish unless the parent supplies a view. onViewCreated then binds the
 * progress bar and its description text before calling the parent's init(). The per-instance
 * notifier is current only while onCreate runs, which is when init_ registers this fragment with
 * it. builder() creates instances, and build passes the builder's args bundle to setArguments.
 */
package cn.bratania.callme.fragment.questionnaire;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bratania.callme.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the progress bar and its text for QuestionnaireFragmentAnalysis; instances
 * come from builder().
 */
public final class QuestionnaireFragmentAnalysis_
        extends QuestionnaireFragmentAnalysis
        implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to wrap init_. Registering outside it would attach this fragment to
        // whichever notifier was current at that moment, and then this instance's notifier would
        // not trigger onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, so views can only be bound inside that
        // window.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_questionnaire_finish, container, false);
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
        // Both views are assigned before init() runs. A layout that lacks either id leaves that
        // field null.
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        progressDescTextView = ((TextView) hasViews.findViewById(R.id.progressDescTextView));
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, QuestionnaireFragmentAnalysis>
    {

        @Override
        public QuestionnaireFragmentAnalysis build() {
            QuestionnaireFragmentAnalysis_ fragment_ = new QuestionnaireFragmentAnalysis_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
