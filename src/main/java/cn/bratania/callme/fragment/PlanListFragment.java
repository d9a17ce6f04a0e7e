/*
 * Shows the star plans as a list with sticky category headers and opens either the chosen plan or
 * the questionnaire. init attaches the adapter and then starts the fetch. A successful result is
 * kept in starPlanListInfo, which the adapter, its index helpers and onItemClick all read. The
 * flat row order is an optional recommended (tuijian) plan at position 0, followed by the plans of
 * each category in list order. Header ids follow that same order, and each row's Holder keeps the
 * plan id that onItemClick reads from the tapped view.
 */
package cn.bratania.callme.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.PlanActivity_;
import cn.bratania.callme.activity.QuestionnaireActivityNew_;
import cn.bratania.callme.model.StarPlanListInfo;
import cn.bratania.callme.utils.MaterialDialogUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@EFragment(R.layout.fragment_plan_list)
public class PlanListFragment extends Fragment implements StarPlanListInfo.OnFetchPlanListInfoListener, AdapterView.OnItemClickListener {
	@ViewById(R.id.stickyListHeadersListView)
	StickyListHeadersListView stickyListHeadersListView;

	@FragmentArg
	boolean hasPlan;

	/**
	 * Shared by every row: plan images are cached in memory and on disk, decoded as RGB_565,
	 * scaled exactly to the view, and faded in over 300 ms, with the mr_plan drawable shown while
	 * they load.
	 */
	public static DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.considerExifParams(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnLoading(R.drawable.mr_plan)
			.displayer(new FadeInBitmapDisplayer(300))
			.resetViewBeforeLoading(false)
			.considerExifParams(true)
			.build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@AfterViews
	void init() {
		// The adapter is set before the fetch starts, so the callback always has an adapter to
		// notify; until data arrives getCount returns 0.
		planListAdapter = new PlanListAdapter();
		stickyListHeadersListView.setAdapter(planListAdapter);
		stickyListHeadersListView.setOnItemClickListener(this);
        StarPlanListInfo.fetchPlanListInfo(getActivity(), this);
	}

	PlanListAdapter planListAdapter;

	@Override
	public void onFetchPlanListInfo(StarPlanListInfo planListInfo) {
		// A null result or a non-zero code leaves the earlier data on screen.
		if (planListInfo != null && planListInfo.getCode() == 0) {
			starPlanListInfo = planListInfo;
			planListAdapter.notifyDataSetChanged();
		}
	}

	class PlanListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView  textView = (TextView) LayoutInflater.from(getActivity()).
					inflate(R.layout.plan_list_stick_header, null, false);
			String headValue = "";
			long headId = getHeaderId(position);
			if (starPlanListInfo.getData().getTuijian() != null) {
				if (headId == 0) {
					headValue = starPlanListInfo.getData().getTuijian().getPlan_name();
				} else {
					headValue = starPlanListInfo.getData().getList().get((int) headId - 1).getCategory();
				}
			} else {
				headValue = starPlanListInfo.getData().getList().get((int) headId).getCategory();
			}
			textView.setText(headValue);
			return textView;
		}

		@Override
		public long getHeaderId(int position) {
			long headId = 0;
			if (starPlanListInfo.getData().getTuijian() != null) {
				if (position == 0) {
					headId = 0;
				} else {
					headId = positionToCategoryIndex(position) + 1;
				}
			} else {
				headId = positionToCategoryIndex(position);
			}
			return headId;
		}

		/**
		 * Adds category sizes to a running total until the total passes position. With tuijian and
		 * sizes 2 and 3, the sum starts at 1, reaches 3 after category 0 and 6 after category 1,
		 * so positions 1–2 map to 0 and positions 3–5 map to 1. Position 0 returns 0, which also
		 * fits the case without tuijian, where it is the first row of category 0.
		 */
		private int positionToCategoryIndex(int position) {
			int categoryIndex = 0;
			if (position != 0) { // exclude tuijian
				int categoryPositionSum = 0;
				// the tuijian item takes position 0
				if (starPlanListInfo.getData().getTuijian() != null) {
					categoryPositionSum ++;
				}

				for (int i = 0; i < starPlanListInfo.getData().getList().size(); i++) {
					categoryPositionSum += starPlanListInfo.getData().getList().get(i).getList().size();
					if (position < categoryPositionSum) {
						categoryIndex = i;
						break;
					}
				}
			}
			return categoryIndex;
		}

		/**
		 * Subtracts the rows that come before the position's category. In the example above,
		 * position 4 is in category 1, 1 + 2 = 3 rows precede it, so it is row 1 within category
		 * 1.
		 */
		private int positionToPositionInCategory(int position) {
			int positionInCategory = 0;
			if (position != 0) { // exclude tuijian
				int categoryPositionSum = 0;

				if (starPlanListInfo.getData().getTuijian() != null) {
					categoryPositionSum ++;
				}
				int categoryIndex = positionToCategoryIndex(position);
				for (int i = 0; i < categoryIndex; i++) {
					categoryPositionSum += starPlanListInfo.getData().getList().get(i).getList().size();
				}
				positionInCategory = position - categoryPositionSum;
			}
			return positionInCategory;
		}

		@Override
		public int getCount() {
			if (starPlanListInfo != null && starPlanListInfo.getCode() == 0) {
				int count = 0;
				if (starPlanListInfo.getData().getTuijian() != null) {
					count ++;
				}

				if (starPlanListInfo.getData().getList() != null) {
					for (int i = 0; i < starPlanListInfo.getData().getList().size(); i++) {
					}
					for (StarPlanListInfo.DataEntity.CategoryEntity cg : starPlanListInfo.getData().getList()) {
						count += cg.getList().size();
					}
				}
				return count;
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.plan_list_item, parent, false);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Mirrors getHeaderId: position 0 is the tuijian plan only when one exists, and only
			// that row shows the recommend badge.
			if (starPlanListInfo.getData().getTuijian() != null) {
				if (position == 0) {
					holder.update(starPlanListInfo.getData().getTuijian(), true);
				} else {
					StarPlanListInfo.DataEntity.CategoryEntity cg =
							starPlanListInfo.getData().getList().get(positionToCategoryIndex(position));
					holder.update(cg.getList().get(positionToPositionInCategory(position)), false);
				}
			} else {
				StarPlanListInfo.DataEntity.CategoryEntity cg =
						starPlanListInfo.getData().getList().get(positionToCategoryIndex(position));
				holder.update(cg.getList().get(positionToPositionInCategory(position)), false);
			}
			return convertView;
		}
	}

	StarPlanListInfo starPlanListInfo;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (starPlanListInfo != null && starPlanListInfo.getData().getTuijian() != null && position == 0) {
			if (hasPlan) {
				MaterialDialogUtil.showDialog(getActivity(), getString(R.string.custom_plan), getString(R.string.custom_plan_prompt), new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						QuestionnaireActivityNew_.intent(getActivity()).start();
					}
				});
			} else {
				QuestionnaireActivityNew_.intent(getActivity()).start();
			}
		} else {
			int planId = ((Holder) view.getTag()).planId;
			PlanActivity_.intent(getActivity()).isChoosingPlan(true).planId(planId).start();
		}
	}

	private class Holder {
		ImageView planBgImageView;
		TextView titleTextView;
		TextView descTextView;
		ImageView recommendImageView;
		int planId;

		Holder(View view) {
			planBgImageView = (ImageView) view.findViewById(R.id.planBgPEWImageView);
			titleTextView = (TextView) view.findViewById(R.id.titleTextView);
			descTextView = (TextView) view.findViewById(R.id.descTextView);
			recommendImageView = (ImageView) view.findViewById(R.id.recommendImageView);
		}

		/**
		 * Called on every bind, so each state, including planId and the badge visibility, is set
		 * on both branches to overwrite what a recycled row held.
		 */
		void update(StarPlanListInfo.DataEntity.PlanEntity pe, boolean isTuijian) {
			titleTextView.setText(pe.getPlan_name());
			descTextView.setText(pe.getDesc());
			planId = pe.getStar_plan_id();

			if (isTuijian) {
				recommendImageView.setVisibility(View.VISIBLE);
			} else {
				recommendImageView.setVisibility(View.GONE);
			}

			// When there is no URL, the placeholder replaces whatever the recycled row last showed.
			if (!TextUtils.isEmpty(pe.getPlan_img_url())) {
				ImageLoader.getInstance().displayImage(pe.getPlan_img_url(), planBgImageView, displayImageOptions);
			} else {
				// Cancelling first stops an image load that is still pending for this recycled
				// view from replacing the placeholder later.
				ImageLoader.getInstance().cancelDisplayTask(planBgImageView);
				planBgImageView.setImageResource(R.drawable.mr_plan);
			}
		}
	}
}
