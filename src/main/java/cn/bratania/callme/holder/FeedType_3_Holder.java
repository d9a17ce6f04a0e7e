/*
 * Binds one feed item, whose content is a JSON string, to a reused row view. The constructor looks
 * up every child view once and works out a square grid cell size. updateFeedItem lets the
 * FeedHolder base fill the shared fields, sets the like icon when the row has a footer, and parses
 * the JSON to show the text and then no image, one large image or a grid. The holder is reused
 * across items, so each image branch sets the visibility of every image view it handles; this
 * keeps an earlier item's images from staying on screen.
 */
package cn.bratania.callme.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.listener.ClickSmallImageListener;
import cn.bratania.callme.model.TeamFeedInfo;
import cn.bratania.callme.utils.ImageLoaderUtil;
import cn.bratania.callme.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedType_3_Holder extends FeedHolder {
    //图片id
    final int[] itemImages = {R.id.image0, R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5};
    /**
     * Refilled by findViewById on every bind, with indexes matching itemImages: 0 to 2 sit in the
     * first row layout and 3 to 5 in the second.
     */
    ImageView[] images = new ImageView[itemImages.length];
    public ImageView singleImageView;
    public LinearLayout imagesLayout;
    public LinearLayout imagesLinearLayout_0;
    public LinearLayout imagesLinearLayout_1;
    public TextView tweetContentTextView;

    /**
     * Side length in pixels for every grid cell, fixed at construction.
     */
    int mPxImageWidth;

    /**
     * Set on the single image and on every grid cell; each view's tag carries the URL list and
     * that view's own index.
     */
    private ClickSmallImageListener clickSmallImageListener;


    /**
     * convertView must contain every id looked up here; a missing id yields null here and a
     * NullPointerException when that view is first used.
     */
    public FeedType_3_Holder(Context context, View convertView, boolean hasFooter, ClickSmallImageListener listener) {
        super(context, hasFooter);

        userNameTextView = (TextView) convertView.findViewById(R.id.userNameTextView);
        userHeadIconCircleImageView = (CircleImageView) convertView.findViewById(R.id.userHeadIconCircleImageView);
        singleImageView = (ImageView) convertView.findViewById(R.id.imageSingle);
        signDescTextView = (TextView) convertView.findViewById(R.id.signDescTextView);
        timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);

        createdAtTimeTextView = (TextView) convertView.findViewById(R.id.createdAtTimeTextView);


        starLinearLayout = (LinearLayout) convertView.findViewById(R.id.starLinearLayout);
        commentLinearLayout = (LinearLayout) convertView.findViewById(R.id.commentLinearLayout);
        starTextView = (TextView) convertView.findViewById(R.id.starTextView);
        commentTextView = (TextView) convertView.findViewById(R.id.commentTextView);


        singleImageView = (ImageView) convertView.findViewById(R.id.imageSingle);
        imagesLayout = (LinearLayout) convertView.findViewById(R.id.imageLayout);

        imagesLinearLayout_0 = (LinearLayout) convertView.findViewById(R.id.imagesLayout0);
        imagesLinearLayout_1 = (LinearLayout) convertView.findViewById(R.id.imagesLayout1);


        tweetContentTextView = (TextView) convertView.findViewById(R.id.tweetContentTextView);

        // The dp width minus 40 is passed through Utils.dp2px, split three ways and truncated; for
        // example, with a 360 dp width, 320 goes to dp2px, and a 1000 px result gives 333.
        mPxImageWidth =  (int)(Utils.dp2px(context.getResources(), MainApplication.sWidthDp - 34 - 6)/3f);


        clickSmallImageListener = listener;
    }

    /**
     * getContent() must be a JSON object with a string "msg" and an array "imgs"; if a key is
     * missing or the text does not parse, the JSONException is only logged, and views not yet set
     * in this call keep what an earlier item showed.
     */
    @Override
    public void updateFeedItem(TeamFeedInfo.DataEntity dataEntity) {
        super.updateFeedItem(dataEntity);
        // Any isLiked value other than 1 gets the unselected icon.
        if(hasFooter) {
            if (dataEntity.getIsLiked() == 1) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.btn_like_selected);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // intrinsic size first; without this the icon has zero size and does not show.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                starTextView.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.btn_like);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                starTextView.setCompoundDrawables(drawable, null, null, null);
            }
        }

        try {
            JSONObject jsonObject = new JSONObject(dataEntity.getContent());
            String tweetTextContent = jsonObject.getString("msg");

            if (!TextUtils.isEmpty(tweetTextContent)) {
                this.tweetContentTextView.setVisibility(View.VISIBLE);
                this.tweetContentTextView.setText(tweetTextContent);
            } else {
                this.tweetContentTextView.setVisibility(View.GONE);
            }

            // Empty entries are dropped, so the layout below follows the count of usable URLs; for
            // example, ["a", "", "b"] is laid out as two images.
            JSONArray jsonArray = jsonObject.getJSONArray("imgs");
            List<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String imageUrl = jsonArray.getString(i);
                if (!TextUtils.isEmpty(imageUrl)) {
                    imageUrls.add(imageUrl);
                }
            }

            int i;
            // The count picks the layout: zero hides both image areas, one uses the large single
            // view, two or three use only the first row, and four or more use both rows.
            if (imageUrls.size() == 0) {
                this.singleImageView.setVisibility(View.GONE);
                this.imagesLayout.setVisibility(View.GONE);
            } else if (imageUrls.size() == 1) {

                singleImageView.setVisibility(View.VISIBLE);
                // Even a lone image is tagged with the whole list and index 0, in the same form
                // the grid cells use.
                singleImageView.setTag(new ClickSmallImageListener.ClickImageParam((ArrayList)imageUrls, 0, false));
                singleImageView.setOnClickListener(clickSmallImageListener);
                imagesLayout.setVisibility(View.GONE);

                ImageLoaderUtil.displayImage(imageUrls.get(0), "?imageView2/0/w/400/h/400", singleImageView);
            } else if (imageUrls.size() <= 3) {
                singleImageView.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.VISIBLE);
                imagesLinearLayout_0.setVisibility(View.VISIBLE);
                imagesLinearLayout_1.setVisibility(View.GONE);

                // Each shown cell's layout params are set to the square width in place, and the
                // grid passes a smaller size string than the single view.
                for (i = 0; i < imageUrls.size(); i++) {
                    images[i] = (ImageView) imagesLinearLayout_0.findViewById(itemImages[i]);
                    images[i].setTag(new ClickSmallImageListener.ClickImageParam((ArrayList)imageUrls, i, false));
                    images[i].setOnClickListener(clickSmallImageListener);
                    ViewGroup.LayoutParams lp = images[i].getLayoutParams();
                    lp.width = mPxImageWidth;
                    lp.height = mPxImageWidth;
                    images[i].setVisibility(View.VISIBLE);

                    ImageLoaderUtil.displayImage(imageUrls.get(i), "?imageView2/0/w/240/h/240", images[i]);
                }
                // Hides only the unused cells of the first row, up to index 2 (half of six); with
                // two images, only image2 is hidden here.
                for (; i < images.length/2; i++) {
                    images[i] = (ImageView) imagesLinearLayout_0.findViewById(itemImages[i]);
                    images[i].setVisibility(View.GONE);
                }
            } else  {
                // With five URLs, cells 0 to 2 come from the first row and cells 3 and 4 from the
                // second, and the loop below hides cell 5; with eight URLs all six cells show.
                singleImageView.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.VISIBLE);
                imagesLinearLayout_0.setVisibility(View.VISIBLE);
                imagesLinearLayout_1.setVisibility(View.VISIBLE);

                // At most six cells; the viewer still pages through every URL.
                for (i = 0; i < imageUrls.size() && i < images.length; i++) {
                    if (i < 3) {
                        images[i] = (ImageView) imagesLinearLayout_0.findViewById(itemImages[i]);
                    } else {
                        images[i] = (ImageView) imagesLinearLayout_1.findViewById(itemImages[i]);
                    }
                    images[i].setTag(new ClickSmallImageListener.ClickImageParam((ArrayList)imageUrls, i, false));
                    images[i].setOnClickListener(clickSmallImageListener);
                    ViewGroup.LayoutParams lp = images[i].getLayoutParams();
                    lp.width = mPxImageWidth;
                    lp.height = mPxImageWidth;

                    images[i].setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayImage(imageUrls.get(i), "?imageView2/0/w/240/h/240", images[i]);
                }
                // After four or more images, i is at least 4, so every leftover cell lies in the
                // second row and is looked up there.
                for (; i < images.length; i++) {
                    images[i] = (ImageView) imagesLinearLayout_1.findViewById(itemImages[i]);
                    images[i].setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
