/*
 * Binds a SettingActivity to its layout: the version and bind labels, the switches, three
 * clickable rows, and the result of the phone-binding screen. onCreate makes this instance's
 * notifier current while init_ registers the activity, runs SettingActivity.onCreate, restores the
 * old notifier and then sets the layout. Setting the layout calls onViewChanged, which assigns
 * every view field, attaches the click handlers and calls init(). No extras are read, so the
 * intent builder only names the target class.
 */
package cn.bratania.callme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bratania.callme.R;

import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that sets the layout and binds the views and clicks of SettingActivity.
 */
public final class SettingActivity_
    extends SettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; only listeners registered while it is current, during onCreate, are
     * told when the layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so SettingActivity.onCreate cannot use the view fields yet.
        setContentView(R.layout.setting_layout);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged once the views exist; a second setContentView would bind the fields
        // again from the new layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Request code 0 is routed to onBindPhoneResult with the result code only; other codes reach
     * just the superclass, and the data intent is not passed on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  0 :
                SettingActivity_.this.onBindPhoneResult(resultCode);
                break;
        }
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are assigned before any listener or init() runs, so handlers can use them; a
        // missing id leaves its field null.
        versionTextView = ((TextView) hasViews.findViewById(R.id.versionTextView));
        yingjiSwitchButton = ((SwitchButton) hasViews.findViewById(R.id.yingjiSwitchButton));
        starSwitchButon = ((SwitchButton) hasViews.findViewById(R.id.starSwitchButton));
        commentSwitchButton = ((SwitchButton) hasViews.findViewById(R.id.commentSwitchButton));
        followSwitchButton = ((SwitchButton) hasViews.findViewById(R.id.followSwitchButton));
        trainSwitchButton = ((SwitchButton) hasViews.findViewById(R.id.trainSwitchButton));
        bindTextView = ((TextView) hasViews.findViewById(R.id.bindTextView));
        View logout = hasViews.findViewById(R.id.logoutTextView);
        // A row absent from the layout gets no listener, so its handler is never reached.
        if (logout != null) {
            logout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onItemLogoutClick();
                }

            }
            );
        }
        View cleanCache = hasViews.findViewById(R.id.cleanCacheTextView);
        if (cleanCache != null) {
            cleanCache.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingActivity_.this.cleanCacheClick();
                }

            }
            );
        }
        View bind = hasViews.findViewById(R.id.bindRelativeLayout);
        if (bind != null) {
            bind.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Only this handler receives the clicked view.
                    SettingActivity_.this.onItemBindClick(view);
                }

            }
            );
        }
        // Called once all fields and handlers are in place.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            // Targets SettingActivity_, so the launched screen runs this binding rather than the
            // bare superclass.
            super(context, SettingActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            context.startActivity(intent);
        }

    }

}
