/*
 * Second questionnaire step: two groups of four rows, job type and exercise frequency, each acting
 * as a single-choice group. A click on a row deselects the group's previous row and clears its
 * icon, then selects the new row, finds its position in the group's list and draws a check icon at
 * the left of the matching text view. The stored positions drive canGoNextStep, which needs both
 * groups answered, and the two getters that turn them into strings. The view lists must be filled
 * before init runs, and init attaches the listeners, so no click is handled before it.
 */
package cn.bratania.callme.fragment.questionnaire;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratania.callme.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewsById;

@EFragment(R.layout.fragment_questionnaire_2)
public class QuestionnaireFrgament_2 extends QuestionnaireBaseFragment {

	/**
	 * Order matters: a row's position in this list is its job index, and it pairs with the same
	 * position in jobTextViews.
	 */
	@ViewsById({
			R.id.jobType_0_LinearLayout,
			R.id.jobType_1_LinearLayout,
			R.id.jobType_2_LinearLayout,
			R.id.jobType_3_LinearLayout,
	})
	List<LinearLayout> jobLinearLayouts;

	@ViewsById({
			R.id.jobType_0_TextView,
			R.id.jobType_1_TextView,
			R.id.jobType_2_TextView,
			R.id.jobType_3_TextView
	})
	List<TextView> jobTextViews;

	@ViewsById({
			R.id.exerciseFrq_0_LinearLayout,
			R.id.exerciseFrq_1_LinearLayout,
			R.id.exerciseFrq_2_LinearLayout,
			R.id.exerciseFrq_3_LinearLayout,
	})
	List<LinearLayout> exerciseFreqLinearLayouts;

	@ViewsById({
			R.id.exerciseFrq_0_TextView,
			R.id.exerciseFrq_1_TextView,
			R.id.exerciseFrq_2_TextView,
			R.id.exerciseFrq_3_TextView
	})
	List<TextView> exerciseTextViews;

	/**
	 * Selected row and its text view for each group; both stay null until the first click in that
	 * group.
	 */
	LinearLayout currentJobLinearLayout;
	TextView currentJobTextView;
	/**
	 * -1 means nothing is selected (set in init); otherwise the clicked row's position in
	 * jobLinearLayouts.
	 */
	int currentJobIndex;

	LinearLayout currentExerciseFreqLinearLayout;
	TextView currentExerciseFreqTextView;
	int currentExerciseFreqIndex;

	View.OnClickListener jobLinearLayoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Clicking the row that is already selected does nothing, so a choice cannot be
			// cleared by clicking it again.
			if(currentJobLinearLayout != v){

				if(currentJobLinearLayout != null){
					currentJobLinearLayout.setSelected(false);
				}

				if(currentJobTextView != null){
					currentJobTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
				}

				// The cast holds because init attaches this listener only to the job rows.
				currentJobLinearLayout = (LinearLayout)v;
				currentJobLinearLayout.setSelected(true);

				// Reference comparison finds the clicked row's position; clicking the third row
				// sets currentJobIndex to 2.
				for(int i = 0 ;i < jobLinearLayouts.size(); i++){
					if(currentJobLinearLayout == jobLinearLayouts.get(i)){
						currentJobIndex = i;
						break;
					}
				}

				currentJobTextView = jobTextViews.get(currentJobIndex);

				// Check icon on the left and nothing on the other sides; the next pick in this
				// group removes it again.
				currentJobTextView.setCompoundDrawablesWithIntrinsicBounds(
						getActivity().getResources().getDrawable(R.drawable.questionnaire_textview_checked),
						null, null, null);

			}

		}
	};

	View.OnClickListener exerciseFreqLinearLayoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if(currentExerciseFreqLinearLayout != v){

				if(currentExerciseFreqLinearLayout != null){
					currentExerciseFreqLinearLayout.setSelected(false);
				}

				if(currentExerciseFreqTextView != null){
					currentExerciseFreqTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
				}

				currentExerciseFreqLinearLayout = (LinearLayout)v;
				currentExerciseFreqLinearLayout.setSelected(true);

				for(int i = 0 ;i < jobLinearLayouts.size(); i++){
					if(currentExerciseFreqLinearLayout == exerciseFreqLinearLayouts.get(i)){
						currentExerciseFreqIndex = i;
						break;
					}
				}

				currentExerciseFreqTextView = exerciseTextViews.get(currentExerciseFreqIndex);

				currentExerciseFreqTextView.setCompoundDrawablesWithIntrinsicBounds(
						getActivity().getResources().getDrawable(R.drawable.questionnaire_textview_checked),
						null, null, null);

			}

		}
	};



	/**
	 * Runs once the view lists are filled and resets both indexes, so canGoNextStep stays false
	 * until each group gets a click.
	 */
	@AfterViews
	void init(){
		currentExerciseFreqIndex = -1;
		currentJobIndex = -1;

		for (int i = 0 ; i < jobLinearLayouts.size() ;i++){
			jobLinearLayouts.get(i).setOnClickListener(jobLinearLayoutClickListener);
		}

		for (int i = 0 ; i < exerciseFreqLinearLayouts.size() ;i++){
			exerciseFreqLinearLayouts.get(i).setOnClickListener(exerciseFreqLinearLayoutClickListener);
		}
	}


	@Override
	public boolean canGoNextStep() {
		return currentJobIndex >= 0 && currentExerciseFreqIndex >= 0;
	}

	// Job types are numbered from 1
	public String getJobType(){
		// With no row picked, the index is -1 and this returns "0".
		return (currentJobIndex + 1) + "";
	}

	// Maps the selected frequency option to a weekly exercise count; null if none is selected
	public String getWeekTimes(){

		String time = null;

		// For example, the second option has index 1 and gives "3".
		switch (currentExerciseFreqIndex){
			case 0: time = "0"; break;
			case 1: time = "3"; break;
			case 2: time = "6"; break;
            case 3: time = "7"; break;
		}

		return time;
	}
}
