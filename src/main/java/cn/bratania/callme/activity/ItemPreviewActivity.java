/*
 * Shows a preview of one workout action. It finds the action that the application's shared current
 * workout and current action index point to, shows its name, plays its video and shows its
 * description. Tapping the preview view closes the screen.
 */
package cn.bratania.callme.activity;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.action.view.ActionVideoView;
import cn.bratania.callme.activity.base.BaseActivity;
import cn.bratania.callme.adapter.ActionAdapter;
import cn.bratania.callme.model.WorkoutInfo;
import cn.bratania.callme.utils.FontManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_item_preview)
public class ItemPreviewActivity extends BaseActivity {

	@ViewById(R.id.video_preview)
	ActionVideoView player;
	@ViewById(R.id.titleTextView)
	TextView title;
	@ViewById(R.id.descTextView)
	TextView descTextView;
	private WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity actionInfo;

	@AfterViews
	public void init() {

		MainApplication application = MainApplication.getInstance();
		// currentActionIndex is one flat position across all categories, so ActionAdapter splits
		// it into a category index and a position inside that category before the nested lookup
		// below.
		int categoryIndex = ActionAdapter.positionToCategoryIndex(application.currentWorkoutInfo.getData().getActions(),
		        application.currentActionIndex);
		int indexInCategory = ActionAdapter.positionToPositionInCategory(
		        application.currentWorkoutInfo.getData().getActions(), application.currentActionIndex);
		actionInfo = application.currentWorkoutInfo.getData().getActions().get(categoryIndex)
		        .getCourseActions().get(indexInCategory);

		title.setText(actionInfo.getAction_name());
		     // Playback starts as soon as the views are bound, right after the title is set.
		     player.playAction(actionInfo, true, null, false, 0, false, false);
		// Line-break tags in the description become line breaks.
		descTextView.setText(actionInfo.getDesc().replace("<br/>", "\n"));

		// Fonts are changed on every view under the root layout, after the texts above are set.
		FontManager.changeFonts((ViewGroup)findViewById(R.id.activity_item_preview));
	}

	@Click(R.id.preview)
	void preview() {
		// Closing only finishes this screen; the shared current workout and action index are left
		// as they are.
		finish();
	}
}
