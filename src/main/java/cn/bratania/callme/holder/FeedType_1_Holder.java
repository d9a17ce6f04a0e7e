/*
 * Renders a feed item that carries user feedback, an optional coach remark and up to six photos.
 * The constructor finds every view in the given item view and computes one thumbnail size.
 * updateFeedItem first lets FeedHolder fill the shared fields, then sets the like icon and shows
 * or hides the feedback and remark blocks. It then parses the item content as a JSON array of
 * image URLs: one URL is shown large, two or three fill the first row, and four or more use both
 * rows. Every thumbnail is tagged with the full URL list and its own position, and is given the
 * shared click listener.
 */
package cn.bratania.callme.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.listener.ClickSmallImageListener;
import cn.bratania.callme.model.TeamFeedInfo;
import cn.bratania.callme.utils.DateUtil;
import cn.bratania.callme.utils.ImageLoaderUtil;
import cn.bratania.callme.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 类型为1的Feed界面每项的Holder
 */
public class FeedType_1_Holder extends FeedHolder{


    int mPxImageWidth ;
    /**
     * Slot view ids in display order. The first three are looked up in the first row and the last
     * three in the second.
     */
    final int[] itemImages = {
            R.id.image0,
            R.id.image1,
            R.id.image2,
            R.id.image3,
            R.id.image4,
            R.id.image5
    };

    /**
     * Filled in updateFeedItem with the ImageView found for each slot. An entry stays null until a
     * layout branch reaches it.
     */
    ImageView[] images = new ImageView[itemImages.length];

    /**
     * 图片，当为单张时，显示大图
     */
    public ImageView singleImageView;

    public LinearLayout imagesLayout ;

    /**
     * 多张图片时，分成两个LinearLayout显示，布局为两排
     */
    public LinearLayout imagesLinearLayout_0;

    /**
     * 多张图片时，分成两个LinearLayout显示，布局为两排
     */
    public LinearLayout imagesLinearLayout_1;




    /**
     * 训练反馈
     */
    public TextView userFeedBackTextView;

    /**
     * 教练点评
     */
    public LinearLayout coachRemarkLinearLayout;

    public TextView coachRemarkTimeTextView ;
    public TextView coachRemarkContentTextView ;

    public ImageView coachHeadIconImageView;

    /**
     * 图片的点击，会传到这里处理
     */
    private ClickSmallImageListener clickSmallImageListener ;


    public FeedType_1_Holder(Context context, View convertView, boolean hasFooter,ClickSmallImageListener clickSmallImageListener) {
        super(context , hasFooter);
        userNameTextView = (TextView) convertView.findViewById(R.id.userNameTextView);
        userHeadIconCircleImageView = (CircleImageView)convertView.findViewById(R.id.userHeadIconCircleImageView);
        singleImageView = (ImageView)convertView.findViewById(R.id.imageSingle);
        signDescTextView = (TextView) convertView.findViewById(R.id.signDescTextView);
        timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
        createdAtTimeTextView = (TextView) convertView.findViewById(R.id.createdAtTimeTextView);



        starLinearLayout = (LinearLayout) convertView.findViewById(R.id.starLinearLayout);
        commentLinearLayout = (LinearLayout) convertView.findViewById(R.id.commentLinearLayout);
        starTextView = (TextView) convertView.findViewById(R.id.starTextView);
        commentTextView = (TextView) convertView.findViewById(R.id.commentTextView);

        singleImageView = (ImageView)convertView.findViewById(R.id.imageSingle);
        imagesLayout = (LinearLayout)convertView.findViewById(R.id.imageLayout);
        imagesLinearLayout_0 = (LinearLayout)convertView.findViewById(R.id.imagesLayout0);
        imagesLinearLayout_1 = (LinearLayout)convertView.findViewById(R.id.imagesLayout1);



        userFeedBackTextView = (TextView) convertView.findViewById(R.id.userFeedBackTextView) ;
        coachRemarkLinearLayout = (LinearLayout) convertView.findViewById(R.id.coachRemarkLayout);
        coachRemarkTimeTextView = (TextView) convertView.findViewById(R.id.coachRemarkTimeTextView) ;
        coachRemarkContentTextView = (TextView) convertView.findViewById(R.id.coachRemarkContentTextView) ;
        coachHeadIconImageView = (ImageView) convertView.findViewById(R.id.coachHeadIconCircleImageView);

        // Thumbnail side in pixels: the screen width in dp less 34 and 6 is converted by
        // Utils.dp2px, then divided by three and truncated. A 360 dp width gives 320 dp before
        // conversion, and one third of the converted value becomes each slot.
        mPxImageWidth = (int)(Utils.dp2px(context.getResources(), MainApplication.sWidthDp - 34 - 6) / 3.0f);

        this.clickSmallImageListener = clickSmallImageListener;
    }


    @Override
    public void updateFeedItem(TeamFeedInfo.DataEntity feedItem) {
        super.updateFeedItem(feedItem);
        // The coach head is loaded even when the remark block ends up hidden.
        ImageLoaderUtil.displayImage(feedItem.getCoachHeadUrl(), "?imageView2/0/w/60/h/60", coachHeadIconImageView);

        if(hasFooter) {
            if (feedItem.getIsLiked() == 1) {
                Drawable star = context.getResources().getDrawable(R.drawable.btn_like_selected);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // the intrinsic size first. Without this the icon has empty bounds and does not
                // appear.
                star.setBounds(0, 0, star.getIntrinsicWidth(), star.getIntrinsicHeight());
                starTextView.setCompoundDrawables(star, null, null, null);
            } else {
                Drawable star = context.getResources().getDrawable(R.drawable.btn_like);
                star.setBounds(0, 0, star.getIntrinsicWidth(), star.getIntrinsicHeight());
                starTextView.setCompoundDrawables(star, null, null, null);
            }
        }

        // A null or empty tweet hides the feedback line. Because a holder is rebound to different
        // items, each branch sets visibility explicitly.
        if (TextUtils.isEmpty(feedItem.getWorkoutTweet())) {
            userFeedBackTextView.setVisibility(View.GONE);
        } else {
            userFeedBackTextView.setVisibility(View.VISIBLE);
            String contentFeedbackString = context.getResources().getString(R.string.exercise_feedback, feedItem.getWorkoutTweet());
            SpannableString spannableString = new SpannableString(contentFeedbackString);
            // Colours the first five characters of the formatted feedback text. The resource
            // string must produce at least five characters, or setSpan throws.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_bg_color)),
                    0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            userFeedBackTextView.setText(spannableString);
        }

        if (TextUtils.isEmpty(feedItem.getCoachRemark())) {
            coachRemarkLinearLayout.setVisibility(View.GONE);
        } else {
            coachRemarkLinearLayout.setVisibility(View.VISIBLE);
            // The remark time arrives in seconds and is converted to milliseconds before it is
            // formatted with the year-month-day-hour-minute pattern.
            String coachRemarkTimeString = context.getResources().getString(R.string.coach_remark_time, DateUtil.dateToString(feedItem.getRemarkCreatedAt() * 1000L, "yyyy年MM月dd日HH时mm分"));

            SpannableString spannableStringRemarkTime = new SpannableString(coachRemarkTimeString);
            // Only the last seven characters of the remark-time line are recoloured, so the span
            // follows the end of the string whatever the prefix length.
            spannableStringRemarkTime.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.feed_text_color)),
                     coachRemarkTimeString.length() - 7, coachRemarkTimeString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            coachRemarkTimeTextView.setText(spannableStringRemarkTime);


            String coachRemarkContentString = context.getResources().getString(R.string.coach_remark_content, feedItem.getCoachName(), feedItem.getCoachRemark());

            SpannableString spannableStringRemarkContent = new SpannableString(coachRemarkContentString);
            // The red span covers three characters plus the coach name, so a five-character name
            // colours eight characters. getCoachName must be non-null here, because length() is
            // called on it.
            spannableStringRemarkContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_bg_color)),
                    0, 3 + feedItem.getCoachName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            coachRemarkContentTextView.setText( spannableStringRemarkContent);
        }

        try {
            // The content must parse as a JSON array. Anything else throws JSONException, which is
            // printed and leaves every image view as the previous binding left it.
            JSONArray imageUrlArray = new JSONArray(feedItem.getContent());
            List<String> list = new ArrayList<String>() ;
            for (int index = 0; index < imageUrlArray.length(); index++) {
                String imageUrl = imageUrlArray.getString(index);
                // Empty entries are dropped before counting, so an array of one URL and one empty
                // string takes the single-image branch.
                if (!TextUtils.isEmpty(imageUrl)) {
                    list.add(imageUrl);
                }
            }

            if (list.size() == 1) {
                singleImageView.setVisibility(View.VISIBLE);
                // The cast holds because list is created as an ArrayList. The index tells the
                // listener which image was tapped.
                singleImageView.setTag(new ClickSmallImageListener.ClickImageParam((ArrayList<String>) list, 0, false));
                singleImageView.setOnClickListener(clickSmallImageListener);

                imagesLayout.setVisibility(View.GONE);
                ImageLoaderUtil.displayImage(list.get(0), "?imageView2/0/w/400/h/400",
                       singleImageView);
            } else if(list.size() <= 3 ){
                singleImageView.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.VISIBLE);
                imagesLinearLayout_0 .setVisibility(View.VISIBLE);
                imagesLinearLayout_1 .setVisibility(View.GONE);
                int index = 0;
                for(index = 0 ; index < list.size() ; index ++) {
                    images[index] = (ImageView)imagesLinearLayout_0.findViewById(itemImages[index]) ;
                    images[index].setTag(new ClickSmallImageListener.ClickImageParam((ArrayList<String>) list, index, false));
                    images[index].setOnClickListener(clickSmallImageListener);
                    // 设置图片的宽高
                    ViewGroup.LayoutParams layoutParams = images[index].getLayoutParams();
                    // Each slot is made square at the computed thumbnail side by changing the
                    // fields of its existing layout params.
                    layoutParams.width = mPxImageWidth;
                    layoutParams.height = mPxImageWidth;

                    images[index].setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayImage(list.get(index), "?imageView2/0/w/240/h/240",
                            images[index]);
                }
                // images.length / 2 is 3, the first-row slot count. With two URLs, only slot index
                // 2 is hidden.
                for(;index < images.length / 2  ; index ++) {
                    images[index] = (ImageView)imagesLinearLayout_0.findViewById(itemImages[index]) ;
                    images[index].setVisibility(View.GONE);
                }
            }  else {
                singleImageView.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.VISIBLE);
                imagesLinearLayout_0 .setVisibility(View.VISIBLE);
                imagesLinearLayout_1 .setVisibility(View.VISIBLE);
                int index = 0;
                // At most six slots; the viewer still pages through every URL.
                for(index = 0 ; index < list.size() && index < images.length ; index ++) {
                    // Slots 0 to 2 belong to the first row and slots 3 to 5 to the second,
                    // matching itemImages.
                    if(index < 3) images[index] = (ImageView)imagesLinearLayout_0.findViewById(itemImages[index]) ;
                    else images[index] = (ImageView)imagesLinearLayout_1.findViewById(itemImages[index]) ;

                    images[index].setTag(new ClickSmallImageListener.ClickImageParam((ArrayList<String>) list, index, false));
                    images[index].setOnClickListener(clickSmallImageListener);
                    // 设置图片的宽高
                    ViewGroup.LayoutParams layoutParams = images[index].getLayoutParams();
                    layoutParams.width = mPxImageWidth;
                    layoutParams.height = mPxImageWidth;

                    images[index].setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayImage(list.get(index), "?imageView2/0/w/240/h/240",
                            images[index]);
                }
                // Starts from the first unused slot, which is at least 4 here, so every slot it
                // hides is in the second row. With five URLs only slot 5 is hidden; with six or
                // more the loop does not run.
                for(;index < images.length ; index ++) {
                    images[index] = (ImageView)imagesLinearLayout_1.findViewById(itemImages[index]) ;
                    images[index].setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
