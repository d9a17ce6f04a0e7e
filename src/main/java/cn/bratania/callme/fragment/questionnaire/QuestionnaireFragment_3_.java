/*
 * Subclass of QuestionnaireFragment_3 that does the view binding, click wiring and argument
 * loading its annotations ask for. onCreate loads the pageIndex, actionImageBaseName and
 * actionName arguments into the inherited fields, and onCreateView inflates the layout.
 * onViewCreated then fires onViewChanged, which looks up the views, wires all six picture taps to
 * onImageViewClick and finally calls init. FragmentBuilder_ is how callers create it: it stores
 * the three arguments in a Bundle, and build returns this subclass so these hooks run.
 */
package cn.bratania.callme.fragment.questionnaire;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratania.callme.R;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionnaireFragment_3_
        extends QuestionnaireFragment_3
        implements HasViews, OnViewChangedListener {

    public final static String PAGE_INDEX_ARG = "pageIndex";

    public final static String ACTION_IMAGE_BASE_NAME_ARG = "actionImageBaseName";

    public final static String ACTION_NAME_ARG = "actionName";

    private View contentView_;

    /**
     * Each instance has its own notifier. onCreate makes it current so the listener registered in
     * init_ lands here, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped out here and restored after super.onCreate, so this
        // fragment's registration never goes to another fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments are already in the fields whenever the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so a lookup made while no view
        // exists gives null instead of a stale view.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the page layout when the superclass supplies no view. The layout
        // is not attached to container here, because the framework attaches the returned view
        // itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_questionnaire_3, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById stops returning views from the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whatever notifier is current, which onCreate has set to this fragment's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imageViews = new ArrayList<ImageView>();
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QuestionnaireFragment_3_.FragmentBuilder_ builder() {
        return new QuestionnaireFragment_3_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Emptied first because this runs again each time the view is rebuilt; without it the list
        // would hold both the old and the new pictures.
        imageViews.clear();
        nextStepTextView = ((TextView) hasViews.findViewById(R.id.nextStepTextView));
        actionNameTextView = ((TextView) hasViews.findViewById(R.id.actionNameTextView));

        // Pictures are added in id order 0 to 5 and missing ones are skipped. So list index i
        // matches imageView_i only when all six exist, and init's drawable names rely on that.
        ImageView _imageView_0 = ((ImageView) hasViews.findViewById(R.id.imageView_0));
        if (_imageView_0 != null) {
            imageViews.add(_imageView_0);
            _imageView_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuestionnaireFragment_3_.this.onImageViewClick(view);
                }
            }
            );
        }

        ImageView _imageView_1 = ((ImageView) hasViews.findViewById(R.id.imageView_1));
        if (_imageView_1 != null) {
            imageViews.add(_imageView_1);
            _imageView_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuestionnaireFragment_3_.this.onImageViewClick(view);
                }
            }
            );
        }

        ImageView _imageView_2 = ((ImageView) hasViews.findViewById(R.id.imageView_2));
        if (_imageView_2 != null) {
            imageViews.add(_imageView_2);
            _imageView_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuestionnaireFragment_3_.this.onImageViewClick(view);
                }
            }
            );
        }

        ImageView _imageView_3 = ((ImageView) hasViews.findViewById(R.id.imageView_3));
        if (_imageView_3 != null) {
            imageViews.add(_imageView_3);
            _imageView_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuestionnaireFragment_3_.this.onImageViewClick(view);
                }
            }
            );
        }

        ImageView _imageView_4 = ((ImageView) hasViews.findViewById(R.id.imageView_4));
        if (_imageView_4 != null) {
            imageViews.add(_imageView_4);
            _imageView_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuestionnaireFragment_3_.this.onImageViewClick(view);
                }
            }
            );
        }

        ImageView _imageView_5 = ((ImageView) hasViews.findViewById(R.id.imageView_5));
        if (_imageView_5 != null) {
            imageViews.add(_imageView_5);
            _imageView_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuestionnaireFragment_3_.this.onImageViewClick(view);
                }
            }
            );
        }

        // Called last so init sees every bound view.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // An absent key leaves its field as it was, so pageIndex stays 0 and the strings stay null
        // when the builder never set them.
        if (args != null) {
            if (args.containsKey(PAGE_INDEX_ARG)) {
                pageIndex = args.getInt(PAGE_INDEX_ARG);
            }
            if (args.containsKey(ACTION_IMAGE_BASE_NAME_ARG)) {
                actionImageBaseName = args.getString(ACTION_IMAGE_BASE_NAME_ARG);
            }
            if (args.containsKey(ACTION_NAME_ARG)) {
                actionName = args.getString(ACTION_NAME_ARG);
            }
        }
    }

    /**
     * Collects arguments into the inherited args Bundle. Each setter returns the builder so calls
     * chain, for example builder().pageIndex(3).actionName(n).build().
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<QuestionnaireFragment_3_.FragmentBuilder_, QuestionnaireFragment_3> {


        @Override
        public QuestionnaireFragment_3 build() {
            // Creates this subclass rather than QuestionnaireFragment_3, so the binding and
            // argument loading above take effect.
            QuestionnaireFragment_3_ fragment_ = new QuestionnaireFragment_3_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public QuestionnaireFragment_3_.FragmentBuilder_ pageIndex(int pageIndex) {
            args.putInt(PAGE_INDEX_ARG, pageIndex);
            return this;
        }

        public QuestionnaireFragment_3_.FragmentBuilder_ actionImageBaseName(String actionImageBaseName) {
            args.putString(ACTION_IMAGE_BASE_NAME_ARG, actionImageBaseName);
            return this;
        }

        public QuestionnaireFragment_3_.FragmentBuilder_ actionName(String actionName) {
            args.putString(ACTION_NAME_ARG, actionName);
            return this;
        }
    }


}
