/*
 * Wires TabTrainFragment to its arguments and layout. onCreate first copies the plan status out of
 * the arguments bundle. Then onCreateView inflates fragment_tab_train unless the parent supplies a
 * view, and onViewCreated finds the view pager and calls the parent's init(). The per-instance
 * notifier is current only during onCreate, which is when init_ registers this fragment with it.
 * The builder writes the plan status under the same key that the injection reads.
 */
package cn.bratania.callme.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bratania.callme.R;
import cn.bratania.callme.model.PlanStatusInfo;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the plan status argument and the pager of TabTrainFragment; it is created
 * through builder() so the arguments bundle is always set.
 */
public final class TabTrainFragment_
    extends TabTrainFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This key is shared by the builder's planStatusInfo setter and by injectFragmentArguments_.
     * Changing it in only one place loses the status.
     */
    public final static String PLAN_STATUS_INFO_ARG = "planStatusInfo";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before the parent's onCreate, so planStatusInfo is already set
        // when any parent code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null outside the window between onCreateView and onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tab_train, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that findViewById cannot reach views of a destroyed layout.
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
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // If there are no arguments, or the key is absent, planStatusInfo keeps its current value,
        // which is null for a new fragment.
        if (args_!= null) {
            if (args_.containsKey(PLAN_STATUS_INFO_ARG)) {
                planStatusInfo = ((PlanStatusInfo) args_.getSerializable(PLAN_STATUS_INFO_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TabTrainFragment>
    {


        @Override
        public TabTrainFragment build() {
            TabTrainFragment_ fragment_ = new TabTrainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Passing null stores a null entry. containsKey is then true, and planStatusInfo is
         * injected as null.
         */
        public FragmentBuilder_ planStatusInfo(PlanStatusInfo planStatusInfo) {
            args.putSerializable(PLAN_STATUS_INFO_ARG, planStatusInfo);
            return this;
        }

    }

}
