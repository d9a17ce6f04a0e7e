/*
 * Extends PlanListFragment so the hasPlan flag arrives from the arguments bundle and the
 * sticky-header list is bound before init runs. onCreate registers this fragment with its own
 * notifier and injects hasPlan, and onCreateView inflates R.layout.fragment_plan_list.
 * onViewCreated fires the notifier, whose onViewChanged assigns stickyListHeadersListView and
 * calls init.
 */
package cn.bratania.callme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bratania.callme.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Subclass that binds the hasPlan argument and the list of PlanListFragment; it is created
 * through builder() so the arguments bundle is always set.
 */
public final class PlanListFragment_
    extends PlanListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Shared by the builder's hasPlan setter and injectFragmentArguments_.
     */
    public final static String HAS_PLAN_ARG = "hasPlan";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier stays current only while init_ registers the fragment; then the previous
        // one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
            contentView_ = inflater.inflate(R.layout.fragment_plan_list, container, false);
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
        // Injected before super.onCreate, so hasPlan is set before any of PlanListFragment's code
        // that runs in onCreate or later.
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
        stickyListHeadersListView = ((StickyListHeadersListView) hasViews.findViewById(R.id.stickyListHeadersListView));
        // Follows the binding, so the list view is assigned when init runs.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without the key, hasPlan keeps its initial value; the bundle stores a primitive
            // boolean, so there is no null case.
            if (args_.containsKey(HAS_PLAN_ARG)) {
                hasPlan = args_.getBoolean(HAS_PLAN_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PlanListFragment>
    {


        @Override
        public PlanListFragment build() {
            PlanListFragment_ fragment_ = new PlanListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * For example, builder().hasPlan(true).build() puts true under "hasPlan", and onCreate
         * then sets hasPlan to true before init runs.
         */
        public FragmentBuilder_ hasPlan(boolean hasPlan) {
            args.putBoolean(HAS_PLAN_ARG, hasPlan);
            return this;
        }

    }

}
