/*
 * Starts and sets up the feed detail screen. intent() returns a builder that writes the feed id
 * and feed entity into the Intent, and on creation those extras are copied into the inherited
 * fields before the superclass's onCreate runs. onCreate then sets the layout, which fires
 * onViewChanged through this instance's notifier; that binds the list, comment and star views,
 * wires their clicks and calls init() last. This order means init() finds extras and views already
 * in place, and setIntent re-reads the extras whenever the Intent is swapped.
 */
package cn.bratania.callme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.model.TeamFeedInfo;
import cn.bratania.callme.view.StickyRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Subclass that reads the extras, sets the layout and binds the views for FeedDetailActivity;
 * it is the class callers start.
 */
public final class FeedDetailActivity_
    extends FeedDetailActivity
    implements HasViews, OnViewChangedListener
{

    public final static String FEED_ID_EXTRA = "feedId";
    public final static String FEED_DATA_ENTITY_EXTRA = "feedDataEntity";

    /**
     * Notifier that collects this activity once init_ registers it, and is fired from
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ lands on it; the
        // previous notifier is put back after super.onCreate, leaving the static slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs with feedId and feedDataEntity already injected, so the superclass can read them
        // here.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; this call binds the views and runs init().
        setContentView(R.layout.activity_feed_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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
        // A lookup for an id missing from the layout returns null and leaves that field null; a
        // view of another type throws ClassCastException.
        stickyListHeadersListView = ((StickyListHeadersListView) hasViews.findViewById(R.id.list));
        commentLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.commentLinearLayout));
        starLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.starLinearLayout));
        commentTextView = ((TextView) hasViews.findViewById(R.id.commentTextView));
        starTextView = ((TextView) hasViews.findViewById(R.id.starTextView));
        swipeRefreshLayout = ((StickyRefreshLayout) hasViews.findViewById(R.id.swipeRefreshLayout));
        // Listeners are attached only to views that exist, so a layout without these ids gets no
        // click handling.
        if (commentLinearLayout != null) {
            commentLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedDetailActivity_.this.onCommentLinearLayoutClick();
                }

            }
            );
        }
        if (starLinearLayout != null) {
            starLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedDetailActivity_.this.onStarLinearLayoutClick();
                }

            }
            );
        }
        // Called last so init() finds every field bound and both listeners attached.
        init();
    }

    /**
     * Absent keys keep the fields' initial values (feedId 0, feedDataEntity null).
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(FEED_ID_EXTRA)) {
                // Read with getLong, which matches the builder's feedId(long); a value of another
                // type under this key reads back as 0.
                feedId = extras_.getLong(FEED_ID_EXTRA);
            }
            if (extras_.containsKey(FEED_DATA_ENTITY_EXTRA)) {
                feedDataEntity = ((TeamFeedInfo.DataEntity) extras_.getSerializable(FEED_DATA_ENTITY_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras on every Intent swap; keys missing from the new Intent keep the
        // values from the old one.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, FeedDetailActivity_.class);
        }

        /**
         * An activity starts it in its own task; the push receiver's context starts it with the
         * FLAG_ACTIVITY_NEW_TASK the caller set.
         */
        @Override
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // Here the request code and the builder's options are not used, so no result
                // returns to the caller.
                context.startActivity(intent);
            }
        }

        public IntentBuilder_ feedId(long feedId) {
            return super.extra(FEED_ID_EXTRA, feedId);
        }

        public IntentBuilder_ feedDataEntity(TeamFeedInfo.DataEntity feedDataEntity) {
            return super.extra(FEED_DATA_ENTITY_EXTRA, feedDataEntity);
        }

    }

}
