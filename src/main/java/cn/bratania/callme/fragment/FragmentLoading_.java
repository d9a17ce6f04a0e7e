/*
 * Gives FragmentLoading a content view by inflating R.layout.fragment_loading when the parent
 * returns none, and answers findViewById from that view. There are no bound fields or clicks, so
 * no notifier is involved.
 */
package cn.bratania.callme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bratania.callme.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;

/**
 * Subclass that inflates the loading layout for FragmentLoading, which binds nothing.
 */
public final class FragmentLoading_
    extends FragmentLoading
    implements HasViews
{

    private View contentView_;

    @Override
    public View findViewById(int id) {
        // Null before the layout exists or after onDestroyView clears it.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_loading, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentLoading>
    {


        @Override
        public FragmentLoading build() {
            // Instances come from here, so the subclass with its inflation step is what gets
            // shown; args holds any values put on the builder.
            FragmentLoading_ fragment_ = new FragmentLoading_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
