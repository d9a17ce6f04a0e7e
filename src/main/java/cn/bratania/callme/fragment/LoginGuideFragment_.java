/*
 * Extends LoginGuideFragment with the wiring for one guide page. The builder stores an image id, a
 * title and a description in the arguments bundle, and onCreate copies them into the fields. Once
 * the view exists, the title, description and image views are bound and then init runs. Because
 * arguments are injected in onCreate and views in onViewChanged, init sees both the argument
 * fields and the views.
 */
package cn.bratania.callme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratania.callme.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the arguments and views of one guide page; it is created through
 * builder() so the arguments bundle is always set.
 */
public final class LoginGuideFragment_
    extends LoginGuideFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys link each builder setter to its matching read in injectFragmentArguments_.
     */
    public final static String IMAGE_ID_ARG = "imageId";
    public final static String TITLE_ARG = "title";
    public final static String DESC_ARG = "desc";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only for init_, so the registration lands on this fragment's
        // notifier; then the old one returns.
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
            contentView_ = inflater.inflate(R.layout.login_guide_fragment, container, false);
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
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
        descTextView = ((TextView) hasViews.findViewById(R.id.descTextView));
        guideImageView = ((ImageView) hasViews.findViewById(R.id.guide_imageView));
        // Last, so the three views are assigned when init uses them.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each key is read only if present, so an argument that was never set keeps its
            // field's initial value. For example, builder().title("T").build() sets title to "T"
            // while imageId and desc stay unchanged.
            if (args_.containsKey(IMAGE_ID_ARG)) {
                imageId = args_.getInt(IMAGE_ID_ARG);
            }
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(DESC_ARG)) {
                desc = args_.getString(DESC_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LoginGuideFragment>
    {


        @Override
        public LoginGuideFragment build() {
            LoginGuideFragment_ fragment_ = new LoginGuideFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key and returns the builder, so calls chain; calling the same
         * setter again replaces the earlier value.
         */
        public FragmentBuilder_ imageId(int imageId) {
            args.putInt(IMAGE_ID_ARG, imageId);
            return this;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ desc(String desc) {
            args.putString(DESC_ARG, desc);
            return this;
        }

    }

}
