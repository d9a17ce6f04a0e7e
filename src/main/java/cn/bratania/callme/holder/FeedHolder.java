/*
 * Base class for feed item holders. Each subclass finds the shared user, time and footer views in
 * its constructor. updateFeedItem then fills them from one TeamFeedInfo.DataEntity before the
 * subclass adds its own content. The context and hasFooter flag set at construction are read both
 * here and in the subclasses.
 */
package cn.bratania.callme.holder;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratania.callme.model.TeamFeedInfo;
import cn.bratania.callme.utils.DateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Feed界面的共同Holder，包含用户信息和统计信息
 */
public abstract class FeedHolder {

    Context context ;
    /**
     * updateFeedItem, here and in the subclasses, writes the like and comment views only when this
     * is true.
     */
    boolean hasFooter = false ;

    public TextView userNameTextView;
    public CircleImageView userHeadIconCircleImageView;
    public TextView signDescTextView;
    public TextView timeTextView ;

    public TextView createdAtTimeTextView ;

    /**
     * 点赞
     */
    public LinearLayout starLinearLayout;

    /**
     * 评论
     */
    public LinearLayout commentLinearLayout;

    public TextView starTextView;
    public TextView commentTextView;


    public FeedHolder(Context context , boolean hasFooter) {
        this.context = context;
        this.hasFooter = hasFooter ;
    }

    public void updateFeedItem(TeamFeedInfo.DataEntity feedItem) {
        userNameTextView.setText(feedItem.getUserName());
        ImageLoader.getInstance().displayImage(feedItem.getUserHeadUrl(), userHeadIconCircleImageView);
        // The created time arrives in seconds. Multiplying by 1000L gives milliseconds as a long,
        // so large second counts cannot overflow int arithmetic.
        createdAtTimeTextView.setText(DateUtil.dateToString(feedItem.getCreatedAt() * 1000L, "yyyy-MM-dd"));
        timeTextView.setText(DateUtil.convertTimeToFormat(feedItem.getUpdatedAt()));


        if(hasFooter) {
            // Appending "" turns the count into a String, so setText shows the number instead of
            // treating an int as a string resource id.
            starTextView.setText(feedItem.getLikeCount() + "");
            commentTextView.setText(feedItem.getCommentCount() + "");
        }
    }

}
