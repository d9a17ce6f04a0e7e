/*
 * Renders a workout-result feed item whose content is a JSON object. After FeedHolder fills the
 * shared fields, updateFeedItem puts the day text and day count into the sign line and the group
 * count and duration into text views. It looks up the difficulty drawable by name and builds a row
 * of new icons from the body-part array. Any exception stops the remaining steps, and views not
 * yet reached keep whatever they showed before.
 */
package cn.bratania.callme.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.model.TeamFeedInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类型为2训练结果界面每项的Holder
 */
public class FeedType_2_Holder extends FeedHolder {


    /**
     * 时长数字部分
     */
    public TextView durationTextView;

    /**
     * 分钟（Min）
     */
    public TextView durationUnitTextView;

    /**
     * 部位
     */
    public LinearLayout partLinearLayout;

    /**
     * 类型
     */
    public TextView typeTextView;

    /**
     * 难度等级
     */
    public ImageView difficultImageView;

    public TextView difficultTextView;


    public TextView descTextView;


    /**
     * Finds both the type-specific views and the shared FeedHolder views in the item view. The
     * inherited updateFeedItem writes the shared ones, so each of those ids must resolve in this
     * layout.
     */
    public FeedType_2_Holder(Context context, View convertView, boolean hasFooter) {
        super(context,hasFooter);
        userNameTextView = (TextView) convertView.findViewById(R.id.userNameTextView);
        userHeadIconCircleImageView = (CircleImageView) convertView.findViewById(R.id.userHeadIconCircleImageView);
        durationTextView = (TextView) convertView.findViewById(R.id.durationTextView);
        durationUnitTextView = (TextView) convertView.findViewById(R.id.durationUnitTextView);
        partLinearLayout = (LinearLayout) convertView.findViewById(R.id.partLinearLayout);
        typeTextView = (TextView) convertView.findViewById(R.id.typeTextView);
        difficultImageView = (ImageView) convertView.findViewById(R.id.difficultImageView);
        difficultTextView = (TextView)convertView.findViewById(R.id.difficultTextView) ;
        descTextView = (TextView) convertView.findViewById(R.id.descTextView);
        timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
        createdAtTimeTextView = (TextView) convertView.findViewById(R.id.createdAtTimeTextView);
        signDescTextView = (TextView) convertView.findViewById(R.id.signDescTextView);
        starLinearLayout = (LinearLayout) convertView.findViewById(R.id.starLinearLayout);
        commentLinearLayout = (LinearLayout) convertView.findViewById(R.id.commentLinearLayout);
        starTextView = (TextView) convertView.findViewById(R.id.starTextView);
        commentTextView = (TextView) convertView.findViewById(R.id.commentTextView);


    }

    @Override
    public void updateFeedItem(TeamFeedInfo.DataEntity feedItem) {
        super.updateFeedItem(feedItem);
        try {
            JSONObject jsonContent =  new JSONObject(feedItem.getContent());
            // getString and getInt throw when day or dayCount is missing, unlike the optInt reads
            // below. Without these two keys, nothing after this point renders.
            String day = jsonContent.getString("day");

            int dayCount = jsonContent.getInt("dayCount");
            String typeString = context.getString(R.string.sweat_image) ;

            String signDesc = context.getResources().getString(R.string.callme_feed_item_desc, day , typeString, dayCount);
            SpannableString spannableString = new SpannableString(signDesc);
            // The span starts where the type text was formatted in, whatever the day's length.
            int typeStart = signDesc.indexOf(typeString);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green)),
                    typeStart, typeStart + typeString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            signDescTextView.setText(spannableString);


            // optInt yields 0 when the key is absent, so a missing group count or duration shows
            // 0.
            int groupCount = jsonContent.optInt("groupCount");
            descTextView.setText(context.getResources().getString(R.string.feed_desc,groupCount));

            int duration = jsonContent.optInt("duration");
            // Appending "" makes a String, so setText shows the number rather than treating it as
            // a resource id.
            durationTextView.setText(duration + "");

            // A missing difficulty key falls back to 1.
            int difficult = jsonContent.optInt("difficult", 1);
            // difficulty drawables are difficult_1 to difficult_5, looked up by name
            difficultImageView.setImageResource(context.getResources().getIdentifier("difficult_" + difficult, "drawable", context.getPackageName()));

            // getJSONArray requires the part key. A missing key throws before the old icons are
            // removed, so the previous part icons stay.
            JSONArray jsonArrayParts = jsonContent.getJSONArray("part");
            int width = context.getResources().getDimensionPixelSize(R.dimen.body_part_width);
            int height = width ;
            // Clears the icons from an earlier binding of this holder. Without this, each rebind
            // would append another set after the old one.
            partLinearLayout.removeAllViews();

            for(int index = 0 ; index < jsonArrayParts.length() ; index ++ ) {
                ImageView imageView = new ImageView(context);
                // Each part value is formatted into the URL with %d, so it must be an integer. A
                // non-integer value makes String.format throw, which ends the loop with only the
                // earlier icons added.
                ImageLoader.getInstance().displayImage(String.format("http://images.example/workout_part_%d.png", jsonArrayParts.opt(index)), imageView);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                // Every icon, including the last, gets the same right margin.
                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.feed_content_icon_margin);
                imageView.setLayoutParams(layoutParams);
                partLinearLayout.addView(imageView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
