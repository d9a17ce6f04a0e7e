/*
 * Flattens a two-level list of workout categories, each holding course actions, into one row
 * sequence for a sticky-header list, with each category's course name as the header over its rows.
 * getCount sums the sizes of the categories' action lists. getItem and getHeaderId both map a flat
 * position back through positionToCategoryIndex and positionToPositionInCategory, so a row's
 * header id is simply its category index. Rows reuse a tagged Holder that fills in the name, a
 * repetition or seconds label, and an icon.
 */
package cn.bratania.callme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.model.WorkoutInfo;
import cn.bratania.callme.utils.ImageLoaderUtil;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ActionAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Categories in display order; each category's course actions occupy consecutive flat
	 * positions.
	 */
	private List<WorkoutInfo.DataEntity.ActionsEntity> actions;

	public ActionAdapter(Context context, List<WorkoutInfo.DataEntity.ActionsEntity> actions) {
		this.context = context;
		this.actions = actions;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to re-read
	 * the count and rows.
	 */
	public void setActions(List<WorkoutInfo.DataEntity.ActionsEntity> actions) {
		this.actions = actions;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (actions == null) {
			count = 0;
		} else {
			for (int i = 0; i < actions.size(); i++) {
				WorkoutInfo.DataEntity.ActionsEntity actionsEntity = actions.get(i);
				List<WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity> courseActionsEntities = actionsEntity.getCourseActions();
				// A category whose action list is null adds no rows.
				if (courseActionsEntities != null) {
					count = count + courseActionsEntities.size();
				}
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Example with category sizes 3 and 2: position 4 gives category 1 and position 1 inside
		// it.
		int categoryIndex = positionToCategoryIndex(actions, position);
		int positionInCategory = positionToPositionInCategory(actions, position);
		return actions.get(categoryIndex).getCourseActions().get(positionInCategory);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			// Inflated with the parent for layout params but not attached; the Holder is stored as
			// the tag so that recycled rows skip the view lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_action_list_item, parent, false);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity actionsEntity = (WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity) getItem(position);

		holder.update(actionsEntity);

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.action_stick_header, null, false);
		// The header id is the category index, so it can index actions directly.
		textView.setText(actions.get((int) getHeaderId(position)).getCourseName());
		return textView;
	}

	@Override
	public long getHeaderId(int position) {
		return positionToCategoryIndex(actions, position);
	}

	public static int positionToCategoryIndex(List<WorkoutInfo.DataEntity.ActionsEntity> actions, int position) {
		// Keeps a running total of rows per category and returns the first category whose total
		// exceeds position. Empty categories are passed over because the total does not grow, so
		// with sizes 2, 0 and 3 position 2 gives category 2. A position past the last row returns
		// 0.
		int index = 0;
		int count = 0;
		for (int i = 0; i < actions.size(); i++) {
			count = count + actions.get(i).getCourseActions().size();
			if (position < count) {
				index = i;
				break;
			}
		}
		return index;
	}

	public static int positionToPositionInCategory(List<WorkoutInfo.DataEntity.ActionsEntity> actions, int position) {
		// Subtracts the rows of all earlier categories from position; with sizes 3 and 2, category
		// 1 starts at 3, so position 4 yields 1.
		int categoryIndex = positionToCategoryIndex(actions, position);
		int categoryStartIndex = 0;
		for (int i = 0; i < categoryIndex; i++) {
			categoryStartIndex = categoryStartIndex + actions.get(i).getCourseActions().size();
		}
		return position - categoryStartIndex;
	}

	class Holder {

		ImageView iconImageView;
		TextView nameTextView;
		TextView durationTextView;

		Holder(View view) {
			iconImageView = (ImageView) view.findViewById(R.id.icon);
			nameTextView = (TextView) view.findViewById(R.id.name);
			durationTextView = (TextView) view.findViewById(R.id.duration);
		}

		void update(WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity actionsEntity) {
			nameTextView.setText(actionsEntity.getAction_name());
			// A count action shows its repetitions. Any other play type shows a duration in
			// seconds.
			if (actionsEntity.getPlay_type() == WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity.AUDIO_PLAY_TYPE_COUNT) {
				durationTextView.setText(actionsEntity.getTimes() + "次");
			} else {
				durationTextView.setText(actionsEntity.getDuration() + "秒");
			}
			ImageLoaderUtil.displayImage(actionsEntity.getCoacht_icon(), "?imageView2/0/w/128/h/128", iconImageView);
		}
	}
}
