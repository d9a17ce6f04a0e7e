/*
 * Subclass that ties the questionnaire fragment to its layout and fills its view lists. onCreate
 * installs this object's notifier while init_ creates the four empty lists and registers with it.
 * onCreateView inflates the layout when the parent returns no view, and onViewCreated then fires
 * the notifier, which calls onViewChanged. onViewChanged clears the lists, finds each id through
 * findViewById on the held root view, adds the views it finds in a fixed order, and finally calls
 * the parent's init, so listeners are attached only after the lists are ready. FragmentBuilder_
 * creates instances of this subclass.
 */
package cn.bratania.callme.fragment.questionnaire;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratania.callme.R;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionnaireFrgament_2_ extends QuestionnaireFrgament_2 implements HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView; it is null before that call and after onDestroyView, which
     * makes findViewById return null.
     */
    private View contentView_;

    /**
     * Per-instance notifier; onViewCreated fires it with this fragment as the source of views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so the registration in init_ lands
        // on it, then restores whatever was current before once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only inside this fragment's root view, which is what onViewChanged relies on to
        // find each view.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is kept; only otherwise is the questionnaire layout
        // inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_questionnaire_2, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference makes later lookups return null instead of reaching into the old
        // view.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * The lists are created before any view exists so onViewChanged can clear and refill them; the
     * registration goes to whichever notifier onCreate installed.
     */
    private void init_(Bundle savedInstanceState) {
        exerciseTextViews = new ArrayList<TextView>();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        exerciseFreqLinearLayouts = new ArrayList<LinearLayout>();
        jobLinearLayouts = new ArrayList<LinearLayout>();
        jobTextViews = new ArrayList<TextView>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the view exists, so each findViewById in onViewChanged sees the inflated
        // layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Clearing first means a recreated view replaces the old references instead of appending
        // after them.
        exerciseTextViews.clear();
        exerciseFreqLinearLayouts.clear();
        jobLinearLayouts.clear();
        jobTextViews.clear();
        // An id not found in the view is skipped, so a list can end up shorter than four and later
        // entries shift down; with jobType_1 missing, the third job row would land at index 1.
        TextView exerciseFrq_0_TextViewRef = (TextView) hasViews.findViewById(R.id.exerciseFrq_0_TextView);
        if (exerciseFrq_0_TextViewRef!= null) {
            exerciseTextViews.add(exerciseFrq_0_TextViewRef);
        }
        TextView exerciseFrq_1_TextViewRef = (TextView) hasViews.findViewById(R.id.exerciseFrq_1_TextView);
        if (exerciseFrq_1_TextViewRef!= null) {
            exerciseTextViews.add(exerciseFrq_1_TextViewRef);
        }
        TextView exerciseFrq_2_TextViewRef = (TextView) hasViews.findViewById(R.id.exerciseFrq_2_TextView);
        if (exerciseFrq_2_TextViewRef!= null) {
            exerciseTextViews.add(exerciseFrq_2_TextViewRef);
        }
        TextView exerciseFrq_3_TextViewRef = (TextView) hasViews.findViewById(R.id.exerciseFrq_3_TextView);
        if (exerciseFrq_3_TextViewRef!= null) {
            exerciseTextViews.add(exerciseFrq_3_TextViewRef);
        }
        // Rows are added in id order 0 to 3, so each list position matches the same position in
        // the corresponding text view list.
        LinearLayout exerciseFrq_0_LinearLayoutRef = (LinearLayout) hasViews.findViewById(R.id.exerciseFrq_0_LinearLayout);
        if (exerciseFrq_0_LinearLayoutRef!= null) {
            exerciseFreqLinearLayouts.add(exerciseFrq_0_LinearLayoutRef);
        }
        LinearLayout exerciseFrq_1_LinearLayoutRef = (LinearLayout) hasViews.findViewById(R.id.exerciseFrq_1_LinearLayout);
        if (exerciseFrq_1_LinearLayoutRef!= null) {
            exerciseFreqLinearLayouts.add(exerciseFrq_1_LinearLayoutRef);
        }
        LinearLayout exerciseFrq_2_LinearLayoutRef = (LinearLayout) hasViews.findViewById(R.id.exerciseFrq_2_LinearLayout);
        if (exerciseFrq_2_LinearLayoutRef!= null) {
            exerciseFreqLinearLayouts.add(exerciseFrq_2_LinearLayoutRef);
        }
        LinearLayout exerciseFrq_3_LinearLayoutRef = (LinearLayout) hasViews.findViewById(R.id.exerciseFrq_3_LinearLayout);
        if (exerciseFrq_3_LinearLayoutRef!= null) {
            exerciseFreqLinearLayouts.add(exerciseFrq_3_LinearLayoutRef);
        }
        LinearLayout jobType_0_LinearLayoutRef = (LinearLayout) hasViews.findViewById(R.id.jobType_0_LinearLayout);
        if (jobType_0_LinearLayoutRef!= null) {
            jobLinearLayouts.add(jobType_0_LinearLayoutRef);
        }
        LinearLayout jobType_1_LinearLayoutRef = (LinearLayout) hasViews.findViewById(R.id.jobType_1_LinearLayout);
        if (jobType_1_LinearLayoutRef!= null) {
            jobLinearLayouts.add(jobType_1_LinearLayoutRef);
        }
        LinearLayout jobType_2_LinearLayoutRef = (LinearLayout) hasViews.findViewById(R.id.jobType_2_LinearLayout);
        if (jobType_2_LinearLayoutRef!= null) {
            jobLinearLayouts.add(jobType_2_LinearLayoutRef);
        }
        LinearLayout jobType_3_LinearLayoutRef = (LinearLayout) hasViews.findViewById(R.id.jobType_3_LinearLayout);
        if (jobType_3_LinearLayoutRef!= null) {
            jobLinearLayouts.add(jobType_3_LinearLayoutRef);
        }
        TextView jobType_0_TextViewRef = (TextView) hasViews.findViewById(R.id.jobType_0_TextView);
        if (jobType_0_TextViewRef!= null) {
            jobTextViews.add(jobType_0_TextViewRef);
        }
        TextView jobType_1_TextViewRef = (TextView) hasViews.findViewById(R.id.jobType_1_TextView);
        if (jobType_1_TextViewRef!= null) {
            jobTextViews.add(jobType_1_TextViewRef);
        }
        TextView jobType_2_TextViewRef = (TextView) hasViews.findViewById(R.id.jobType_2_TextView);
        if (jobType_2_TextViewRef!= null) {
            jobTextViews.add(jobType_2_TextViewRef);
        }
        TextView jobType_3_TextViewRef = (TextView) hasViews.findViewById(R.id.jobType_3_TextView);
        if (jobType_3_TextViewRef!= null) {
            jobTextViews.add(jobType_3_TextViewRef);
        }
        // init runs last, after all four lists are filled, so its loops attach listeners to every
        // row that was found.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, QuestionnaireFrgament_2> {

        @Override
        public QuestionnaireFrgament_2 build() {
            // Builds this subclass rather than the parent, so the view setup above runs, and hands
            // it the builder's argument bundle.
            QuestionnaireFrgament_2_ fragment_ = new QuestionnaireFrgament_2_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
