/*
 * Shows activity categories as one list in which each category's title row is followed by that
 * category's activity rows. initCategoryInfo precomputes the flat position of every title row.
 * getItem uses that table to return either the category itself or one of its activities, and
 * getView picks the row layout from the type of the returned object. Data must come through
 * setActivityInfo or the two-argument constructor; both rebuild the table and notify the list.
 * Activity rows show the image, name and description, plus three styled figures for duration,
 * price and attendance.
 */
package cn.bratania.callme.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.model.ActivityInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CallMeActivityAdapter extends BaseAdapter {

    private Context context;
    /**
     * Number of categories at the last rebuild, equal to the table's length.
     */
    private int categoryCount;
    /**
     * Flat list position of each category's title row, in ascending order, rebuilt from
     * activityInfo by initCategoryInfo.
     */
    private int[] categoryItemPositionsInListView;
    /**
     * Holds only the holder of the most recently built row; each getView call replaces it.
     */
    private ActivityCategoryHolder activityCategoryHolder;
    private ActivityItemHolder activityItemHolder;
    private ActivityInfo activityInfo;

    /**
     * Leaves activityInfo null, so getCount reports 0 until setActivityInfo is called.
     */
    public CallMeActivityAdapter(Context context) {
        this.context = context;
    }

    public CallMeActivityAdapter(Context context, ActivityInfo activityInfo) {
        this.context = context;
        this.activityInfo = activityInfo;
        initCategoryInfo();
        this.notifyDataSetChanged();
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
        initCategoryInfo();
        this.notifyDataSetChanged();
    }

    /**
     * 根据 activityInfo 初始化 categoryCount 和 categoryItemPositionsInListView 数据，
     * 以便在 getItem(int i) 和 getView(int i, View view, ViewGroup viewGroup)
     * 中确定哪些项应该显示 Category，哪些项显示 ActivityItem
     */
    private void initCategoryInfo() {
        if (activityInfo != null) {
            categoryCount = activityInfo.getData().size();
            categoryItemPositionsInListView = new int[categoryCount];
            int index = 0;
            // Guarding index 0 keeps an empty data list from writing into a zero-length array.
            if (categoryCount > 0) {
                categoryItemPositionsInListView[0] = index;
            }
            // Title i sits after i earlier titles plus every row of the earlier categories; with
            // list sizes 2, 3 and 1 the table becomes 0, 3 and 7.
            for (int i = 1; i < categoryCount; i++) {
                // 前面每个类别的标题各占一行
                index = i;
                for (int j = 0; j < i; j++) {
                    List<ActivityInfo.DataEntity.ListEntity> listEntities = activityInfo.getData().get(j).getList();
                    // Null or empty lists contribute no rows, which matches what getCount adds.
                    if (listEntities != null && listEntities.size() > 0) {
                        index += listEntities.size();
                    }
                }
                categoryItemPositionsInListView[i] = index;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts: category title and activity item.
        return 2;
    }

    @Override
    public int getCount() {
        // For list sizes 2, 3 and 1 this gives 3 titles plus 6 activities, so positions 0 to 8.
        int count = 0;
        if (activityInfo != null) {
            List<ActivityInfo.DataEntity> dataEntities = activityInfo.getData();
            if (dataEntities != null && dataEntities.size() > 0) {
                // 每一个 Category 代表一个 item
                count += dataEntities.size();
                for (int i = 0; i < dataEntities.size(); i++) {
                    List<ActivityInfo.DataEntity.ListEntity> listEntities = dataEntities.get(i).getList();
                    if (listEntities != null) {
                        count += listEntities.size();
                    }
                }
            }
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        Object object;
        // 1. 首先查看 i 是否在 categoryPosition 中
        int category = -1;
        // A direct match against the title table means this row is a category header.
        for (int j = 0; j < categoryItemPositionsInListView.length; j++) {
            if (i == categoryItemPositionsInListView[j]) {
                category = j;
                break;
            }
        }
        if (category >= 0) {
            object = activityInfo.getData().get(category);
        } else {
            // Otherwise the row belongs to the nearest title above it. With titles at 0, 3 and 7,
            // position 5 maps to category 1 and to index 5 - 3 - 1 = 1 in its list.
            category = positionToCategory(i);
            int positionInCategory = positionToPositionInCategory(i);
            object = activityInfo.getData().get(category).getList().get(positionInCategory);
        }
        return object;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = null;
        // The item's runtime type decides the layout: a DataEntity is a title row, and anything
        // else is cast to an activity. A fresh row is inflated on every call and the passed view
        // is not reused.
        Object item = getItem(i);
        if (item instanceof ActivityInfo.DataEntity) {
            rowView = LayoutInflater.from(context).inflate(R.layout.callme_activity_category, null);
            activityCategoryHolder = new ActivityCategoryHolder();
            activityCategoryHolder.activityCategoryTextView
                    = (TextView) rowView.findViewById(R.id.callme_activity_category_textView);
            activityCategoryHolder.updateActivityCategoryInfo((ActivityInfo.DataEntity) item);
        } else {
            rowView = LayoutInflater.from(context).inflate(R.layout.callme_activity_item, null);
            activityItemHolder = new ActivityItemHolder();
            activityItemHolder.activityImageView = (ImageView) rowView.findViewById(R.id.callme_activity_imageView);
            activityItemHolder.activityNameTextView = (TextView) rowView.findViewById(R.id.callme_activity_name_textView);
            activityItemHolder.activityDurationTextView
                    = (TextView) rowView.findViewById(R.id.callme_activity_duration_textView);
            activityItemHolder.activityPriceTextView
                    = (TextView) rowView.findViewById(R.id.callme_activity_price_textView);
            activityItemHolder.activityAttendTextView
                    = (TextView) rowView.findViewById(R.id.callme_activity_attend_textView);
            activityItemHolder.descTextView
                    = (TextView) rowView.findViewById(R.id.descTextView);
            activityItemHolder.updateActivityItemInfo((ActivityInfo.DataEntity.ListEntity) item);
        }
        return rowView;
    }

    // 根据position返回实际Category index
    private int positionToCategory(int position) {
        int category = -1;
        // Scans titles from the last one back and returns the first whose position is strictly
        // below position. The strict comparison excludes a title's own position, and a position at
        // or before the first title yields -1.
        for (int i = categoryCount - 1; i >= 0; i--) {
            if (position > categoryItemPositionsInListView[i]) {
                category = i;
                break;
            }
        }
        return category;
    }

    // 根据position返回实际的Position在Category的index
    private int positionToPositionInCategory(int position) {
        int positionInCategory;
        int category = positionToCategory(position);
        int categoryPositionInListView = categoryItemPositionsInListView[category];
        // The extra minus one skips the title row itself, so the first activity after a title gets
        // index 0.
        positionInCategory = position - categoryPositionInListView - 1;
        return positionInCategory;
    }

    /**
     * True only when i equals one of the precomputed title positions, the same test getItem uses
     * to return a category.
     */
    public boolean isCategoryTitleItem(int i) {
        boolean isCategoryTitleItem = false;
        for (int j = 0; j < categoryItemPositionsInListView.length; j++) {
            if (i == categoryItemPositionsInListView[j]) {
                isCategoryTitleItem = true;
                break;
            }
        }
        return isCategoryTitleItem;
    }

    /**
     * ActivityCategory
     */
    private class ActivityCategoryHolder {

        TextView activityCategoryTextView;

        void updateActivityCategoryInfo(ActivityInfo.DataEntity dataEntity) {
            // With a null category the text stays as inflated.
            if (dataEntity != null) {
                activityCategoryTextView.setText(dataEntity.getCategory());
            }
        }
    }

    /**
     * ActivityItem
     */
    private class ActivityItemHolder {

        ImageView activityImageView;
        TextView activityNameTextView;
        TextView activityDurationTextView;
        TextView activityPriceTextView;
        TextView activityAttendTextView;
        TextView descTextView;

        void updateActivityItemInfo(ActivityInfo.DataEntity.ListEntity listEntity) {
            if (listEntity != null) {
                // Loads the entity's image URL through the shared ImageLoader instance.
                ImageLoader.getInstance().displayImage(listEntity.getDesc_img(), activityImageView);
                activityNameTextView.setText(listEntity.getActivityName());
                // 活动时长
                String duration = context.getString(R.string.callme_activity_duration, listEntity.getPeriod());
                SpannableString spannableString = new SpannableString(duration);
                // The spans assume the formatted text has a two-character prefix and a
                // one-character unit at the end. Characters from index 2 up to the last one are
                // 18dp, the last one is 12dp, and everything from index 2 on is black. For an
                // 8-character string that means indices 2 to 6 are large and index 7 is small.
                spannableString.setSpan(new AbsoluteSizeSpan(18, true), 2, duration.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), duration.length() - 1, duration.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 2, duration.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                activityDurationTextView.setText(spannableString);
                // 活动价格
                String price = context.getString(R.string.callme_activity_price, listEntity.getPrice());
                SpannableString priceString = new SpannableString(price);
                // Price uses the same offsets as duration, so its resource string must keep the
                // same prefix and unit lengths.
                priceString.setSpan(new AbsoluteSizeSpan(18, true), 2, price.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceString.setSpan(new AbsoluteSizeSpan(12, true), price.length() - 1, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceString.setSpan(new ForegroundColorSpan(Color.BLACK), 2, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                activityPriceTextView.setText(priceString);
                // 参加人数
                String attend = context.getString(R.string.callme_activity_attend, listEntity.getAttenderCount());
                SpannableString attendString = new SpannableString(attend);
                // Attendance starts the styled part at index 3 instead of 2, so its prefix is one
                // character longer.
                attendString.setSpan(new AbsoluteSizeSpan(18, true), 3, attend.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                attendString.setSpan(new AbsoluteSizeSpan(12, true), attend.length() - 1, attend.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                attendString.setSpan(new ForegroundColorSpan(Color.BLACK), 3, attend.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                activityAttendTextView.setText(attendString);

                descTextView.setText(listEntity.getDesc());
            }
        }
    }
}
