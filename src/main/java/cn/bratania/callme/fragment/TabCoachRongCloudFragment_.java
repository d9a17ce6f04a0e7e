/*
 * Binds the coach conversations tab to its layout: onCreate reads the page titles from the
 * resources, onCreateView inflates rong_cloud_fragment unless the parent class supplies a view,
 * and onViewCreated finds the view pager and then calls the parent's init(). These steps are
 * linked by the per-instance notifier. It is current only while onCreate runs, so init_ registers
 * this fragment with it, and onViewCreated fires it later.
 */
package cn.bratania.callme.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bratania.callme.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the page titles and binds the pager of the coach conversations tab.
 */
public final class TabCoachRongCloudFragment_
    extends TabCoachRongCloudFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and hands back the
        // previous one, so registration in init_ lands on this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate, so titles is already set by the time any parent code
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // There is no layout before onCreateView or after onDestroyView, so lookups give null in
        // that window instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.rong_cloud_fragment, container, false);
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
        // getActivity() is non-null here because onCreate runs while the fragment is attached.
        Resources resources_ = getActivity().getResources();
        titles = resources_.getStringArray(R.array.rong_fragment_titles);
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
        // Runs from onViewCreated, so the layout exists, and init() is called only after viewPager
        // has been assigned.
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TabCoachRongCloudFragment>
    {


        @Override
        public TabCoachRongCloudFragment build() {
            TabCoachRongCloudFragment_ fragment_ = new TabCoachRongCloudFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
