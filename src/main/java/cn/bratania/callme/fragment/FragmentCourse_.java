/*
 * Subclass that fills in FragmentCourse's arguments, views and click handler, and builds new
 * instances with arguments. onCreate copies the arguments bundle into the base fields.
 * onViewCreated then triggers onViewChanged, which looks up each view by id, attaches the start
 * button click and calls init, so init runs with both arguments and views in place.
 * FragmentBuilder_ writes each argument under the same key constants that injectFragmentArguments_
 * reads, so the two must stay in step.
 */
package cn.bratania.callme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bratania.callme.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class FragmentCourse_
    extends FragmentCourse
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; a key changed on
     * only one side would leave that argument at its default.
     */
    public final static String IS_TODAY_REST_OR_HOLIDAY_ARG = "isTodayRestOrHoliday";
    public final static String IS_TODAY_ARG = "isToday";
    public final static String SHOW_TYPE_ARG = "showType";
    public final static String DAY_ARG = "day";
    public final static String UID_ARG = "uid";
    public final static String IS_CHOOSING_PLAN_ARG = "isChoosingPlan";
    public final static String PLAN_ID_ARG = "planId";
    public final static String ALLOW_START_TRAIN_ARG = "allowStartTrain";

    /**
     * Root view, set in onCreateView and cleared in onDestroyView; findViewById returns null
     * outside that span.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in so that the registration in init_ attaches to it, and the
        // previous notifier is put back afterwards. init_ runs before super.onCreate, so the
        // fields hold the arguments before the base onCreate runs.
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
        // Falls back to inflating fragment_course when the base class supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_course, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById no longer returns views from a destroyed hierarchy.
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
        // Fires onViewChanged once per view creation, so init runs again each time the view is
        // rebuilt.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contentLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.contentLinearLayout));
        listView = ((StickyListHeadersListView) hasViews.findViewById(R.id.listView));
        startTrainFrameLayout = ((FrameLayout) hasViews.findViewById(R.id.startTrainFrameLayout));
        progressLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.progressLinearLayout));
        restLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.restLinearLayout));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        startTrainButton = ((TextView) hasViews.findViewById(R.id.startTrainTextView));
        // Skips the click binding when the layout has no view with that id.
        if (startTrainButton!= null) {
            startTrainButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentCourse_.this.onStartTrainButtonClick();
                }

            }
            );
        }
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field's default, e.g. allowStartTrain stays true, the
        // ints stay 0 and day stays null.
        if (args_!= null) {
            if (args_.containsKey(IS_TODAY_REST_OR_HOLIDAY_ARG)) {
                isTodayRestOrHoliday = args_.getBoolean(IS_TODAY_REST_OR_HOLIDAY_ARG);
            }
            if (args_.containsKey(IS_TODAY_ARG)) {
                isToday = args_.getBoolean(IS_TODAY_ARG);
            }
            if (args_.containsKey(SHOW_TYPE_ARG)) {
                showType = args_.getInt(SHOW_TYPE_ARG);
            }
            if (args_.containsKey(DAY_ARG)) {
                day = args_.getString(DAY_ARG);
            }
            if (args_.containsKey(UID_ARG)) {
                uid = args_.getInt(UID_ARG);
            }
            if (args_.containsKey(IS_CHOOSING_PLAN_ARG)) {
                isChoosingPlan = args_.getBoolean(IS_CHOOSING_PLAN_ARG);
            }
            if (args_.containsKey(PLAN_ID_ARG)) {
                planId = args_.getInt(PLAN_ID_ARG);
            }
            if (args_.containsKey(ALLOW_START_TRAIN_ARG)) {
                allowStartTrain = args_.getBoolean(ALLOW_START_TRAIN_ARG);
            }
        }
    }

    /**
     * Collects arguments through chained setters, e.g. builder().day(d).uid(5).build(), and build
     * creates a FragmentCourse_ that carries them.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentCourse>
    {


        @Override
        public FragmentCourse build() {
            FragmentCourse_ fragment_ = new FragmentCourse_();
            // The fragment reads these arguments back in its own onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ isTodayRestOrHoliday(boolean isTodayRestOrHoliday) {
            args.putBoolean(IS_TODAY_REST_OR_HOLIDAY_ARG, isTodayRestOrHoliday);
            return this;
        }

        public FragmentBuilder_ isToday(boolean isToday) {
            args.putBoolean(IS_TODAY_ARG, isToday);
            return this;
        }

        public FragmentBuilder_ showType(int showType) {
            args.putInt(SHOW_TYPE_ARG, showType);
            return this;
        }

        public FragmentBuilder_ day(String day) {
            args.putString(DAY_ARG, day);
            return this;
        }

        public FragmentBuilder_ uid(int uid) {
            args.putInt(UID_ARG, uid);
            return this;
        }

        public FragmentBuilder_ isChoosingPlan(boolean isChoosingPlan) {
            args.putBoolean(IS_CHOOSING_PLAN_ARG, isChoosingPlan);
            return this;
        }

        public FragmentBuilder_ planId(int planId) {
            args.putInt(PLAN_ID_ARG, planId);
            return this;
        }

        public FragmentBuilder_ allowStartTrain(boolean allowStartTrain) {
            args.putBoolean(ALLOW_START_TRAIN_ARG, allowStartTrain);
            return this;
        }

    }

}
