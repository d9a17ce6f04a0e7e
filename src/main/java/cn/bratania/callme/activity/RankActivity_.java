/*
 * Wires a RankActivity to its layout, its launch extra and its back button. onCreate makes this
 * instance's notifier the current one while init_ registers the activity and copies the extra,
 * then restores the previous notifier, so rankType is set before RankActivity.onCreate runs.
 * Setting the layout notifies the listener. Its onViewChanged looks up the tab strip and the
 * pager, hooks the back button and only then calls init(), so init() sees bound views. setIntent
 * re-reads the extra for a newly delivered intent.
 */
package cn.bratania.callme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.bratania.callme.R;
import cn.bratania.callme.view.WechatTab;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the rankType extra, sets the layout and binds the views for RankActivity;
 * it is the class callers start.
 */
public final class RankActivity_
    extends RankActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key under which the builder's rankType() stores the value and injectExtras_ reads it; both
     * sides must use this same string.
     */
    public final static String RANK_TYPE_EXTRA = "rankType";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and it is kept so it can be put
        // back once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so RankActivity.onCreate runs with no views bound yet; this
        // call reaches onViewChanged through the override below.
        setContentView(R.layout.activity_rank_layout);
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

    /**
     * Entry point for starting the screen: intent(ctx).rankType(type).start() puts the extra on an
     * explicit intent to RankActivity_.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout lacks the id, and the cast then yields a null
        // field rather than failing.
        wechatTab = ((WechatTab) hasViews.findViewById(R.id.tabs));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        View btnTitleLeft = hasViews.findViewById(R.id.btnTitleLeft);
        // The click hook is skipped when the layout has no back button.
        if (btnTitleLeft != null) {
            btnTitleLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RankActivity_.this.onBackImageViewClick();
                }

            }
            );
        }
        // Runs last so the subclass's init() sees both views already assigned.
        init();
    }

    /**
     * An absent key leaves rankType null, which shows the team rankings.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(RANK_TYPE_EXTRA)) {
                rankType = extras_.getString(RANK_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replaces the intent that getIntent() returns, then re-reads the extra; an intent without
        // the key keeps the previous rankType.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, RankActivity_.class);
        }

        /**
         * The only caller passes its fragment's activity.
         */
        @Override
        public void startForResult(int requestCode) {
            // The cast needs an Activity context and throws ClassCastException for any other; the
            // builder's options are passed along.
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        }

        public IntentBuilder_ rankType(String rankType) {
            // A null value is stored too, and injectExtras_ then finds the key and sets rankType
            // to null.
            return super.extra(RANK_TYPE_EXTRA, rankType);
        }

    }

}
