/*
 * Starts and sets up the login guide screen, which pages through titles, descriptions and image
 * entries read from three string-array resources. Those arrays are loaded in init_ before the
 * superclass's onCreate runs. Setting the layout then fires onViewChanged, which binds the pager
 * and circle indicator, wires the login and register buttons, and calls init() last.
 */
package cn.bratania.callme.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.bratania.callme.R;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the guide arrays, sets the layout and binds its views for
 * LoginGuideActivity; it is the class the launcher starts.
 */
public final class LoginGuideActivity_
    extends LoginGuideActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only during init_ and super.onCreate; after that the
        // previous one returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.login_guide);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded before super.onCreate, so the superclass already has the guide text and image
        // entries when it runs.
        titles = resources_.getStringArray(R.array.login_guide_titles);
        descs = resources_.getStringArray(R.array.login_guide_descs);
        images = resources_.getStringArray(R.array.login_guide_images);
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
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        circleIndicator = ((CircleIndicator) hasViews.findViewById(R.id.circleIndicator));
        // Each button is looked up and wired only when it is present in the layout.
        View login = hasViews.findViewById(R.id.login);
        if (login != null) {
            login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginGuideActivity_.this.login();
                }

            }
            );
        }
        View register = hasViews.findViewById(R.id.register);
        if (register != null) {
            register.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginGuideActivity_.this.register();
                }

            }
            );
        }
        // Called after both listeners exist, so init() sees the fully bound screen.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, LoginGuideActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Always starts with startActivity, whatever the context. The request code and the
            // builder's options are unused, so the caller never gets a result, and a non-Activity
            // context needs FLAG_ACTIVITY_NEW_TASK set on the Intent.
            context.startActivity(intent);
        }

    }

}
