/*
 * Starts and sets up the item preview screen: intent() returns a builder with no extras of its
 * own, and onCreate lets the superclass run before setting the layout. Setting the layout fires
 * onViewChanged through this instance's notifier, which binds the video player and the title and
 * description texts, wires the preview view's click to preview(), and only then calls init().
 */
package cn.bratania.callme.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.action.view.ActionVideoView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that sets the layout and binds the views and the close click of ItemPreviewActivity;
 * it is the class callers start.
 */
public final class ItemPreviewActivity_
    extends ItemPreviewActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_ registers the activity on it; the old one is
        // restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_item_preview);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * The views are bound once the layout is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        player = ((ActionVideoView) hasViews.findViewById(R.id.video_preview));
        title = ((TextView) hasViews.findViewById(R.id.titleTextView));
        descTextView = ((TextView) hasViews.findViewById(R.id.descTextView));
        // Kept local since only its click is needed; if the layout lacks this id, no listener is
        // set.
        View preview = hasViews.findViewById(R.id.preview);
        if (preview != null) {
            preview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ItemPreviewActivity_.this.preview();
                }

            }
            );
        }
        // Runs after binding, so init() can use player, title and descTextView.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, ItemPreviewActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A non-Activity context starts the screen without the request code, so no result
                // comes back.
                context.startActivity(intent);
            }
        }

    }

}
