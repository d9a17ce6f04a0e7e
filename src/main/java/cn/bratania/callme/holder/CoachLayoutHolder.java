/*
 * Binds a CoachInfo response onto coach header views that the caller assigns to the public fields
 * before calling updateCoachLayout. Nothing is drawn unless the response is non-null, has code 0
 * and carries data. The level badge, head image and name are then set only when their values are
 * present. The three count lines are always formatted from string resources, with their last three
 * characters enlarged to the header text size. Views that a call does not touch keep whatever they
 * showed before.
 */
package cn.bratania.callme.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.model.CoachInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

public class CoachLayoutHolder {

    public ImageView coachImageView;
    public ImageView coachLevelImageView;
    public TextView coachNameTextView;
    public TextView coachRemarkTextView;
    public TextView coachDayCountTextView;
    public TextView coachActionGroupTextView;


    public void updateCoachLayout(Context context , CoachInfo coachInfo) {
        if (coachInfo != null && coachInfo.getCode() == 0 && coachInfo.getData() != null) {
            // A level of 0 or below leaves the badge as it was. Level n selects the id n-1 past
            // the base, so level 3 uses base+2.
            if (coachInfo.getData().getCoachLevel() > 0) {
                // level drawables are consecutive resource ids starting at level 1
                coachLevelImageView.setImageResource(2130838826 + coachInfo.getData().getCoachLevel() - 1);
            }
            String coachHeadIconUrl = coachInfo.getData().getCoachHeadUrl();
            // A null or empty URL skips the load, so the head view keeps its previous image.
            if (coachHeadIconUrl != null && !TextUtils.isEmpty(coachHeadIconUrl)) {
                ImageLoader.getInstance().displayImage(coachInfo.getData().getCoachHeadUrl(), coachImageView);
            }

            String textName = coachInfo.getData().getCoachName();
            if (textName != null && !TextUtils.isEmpty(textName)) {
                coachNameTextView.setText(coachInfo.getData().getCoachName());
            }

            // The count is formatted into the resource string, and the span then covers the final
            // three characters, whatever they are. The formatted text must be at least three
            // characters long, or setSpan gets a negative start and throws.
            String textRemarkDesc = context.getString(R.string.callme_coach_remark, coachInfo.getData().getRemarkCount());
            SpannableString spannableRemark = new SpannableString(textRemarkDesc);
            spannableRemark.setSpan(
                    new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.header_text_size)),
                    textRemarkDesc.length() - 3, textRemarkDesc.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            coachRemarkTextView.setText(spannableRemark);

            // The day count gets the same enlargement of its last three characters as the remark
            // line.
            String coachDayCountDesc = context.getString(R.string.callme_day_count, coachInfo.getData().getDayCount());
            SpannableString spannableDay = new SpannableString(coachDayCountDesc);
            spannableDay.setSpan(
                    new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.header_text_size)),
                    coachDayCountDesc.length() - 3, coachDayCountDesc.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            coachDayCountTextView.setText(spannableDay);

            // The group count line follows the same three-character rule, so its resource text
            // must also format to three or more characters.
            String coachActionGroupDesc = context.getString(R.string.callme_coach_action_group, coachInfo.getData().getGroupCount());
            SpannableString spannableActionGroup = new SpannableString(coachActionGroupDesc);
            spannableActionGroup.setSpan(
                    new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.header_text_size)),
                    coachActionGroupDesc.length() - 3, coachActionGroupDesc.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            coachActionGroupTextView.setText(spannableActionGroup);
        }
    }
}
