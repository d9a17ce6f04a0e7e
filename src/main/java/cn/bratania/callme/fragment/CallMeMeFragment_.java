/*
 * Extends CallMeMeFragment with the AndroidAnnotations wiring: it inflates R.layout.fragment_me,
 * looks views up in that layout, binds the two annotated fields and the four click handlers, then
 * calls init. The work runs across the lifecycle: onCreate registers this fragment with its own
 * notifier, onCreateView stores the content view, and onViewCreated fires the notifier, which
 * calls onViewChanged.
 */
package cn.bratania.callme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bratania.callme.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the views and clicks of CallMeMeFragment; it is created through builder().
 */
public final class CallMeMeFragment_
    extends CallMeMeFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this one is swapped in while
        // init_ runs. The previous one is restored afterwards, leaving other notifiers untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no layout, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base Fragment returns null here, so the layout is inflated unattached; the fragment
        // manager adds it to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_me, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById stops returning views of the destroyed layout; the next
        // onCreateView stores a new one.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headIconImageView = ((CircleImageView) hasViews.findViewById(R.id.headIconCircleImageView));
        nameTextView = ((TextView) hasViews.findViewById(R.id.nameTextView));
        View profile = hasViews.findViewById(R.id.profileLayout);
        // Each clickable view is checked, so a layout without that id gets no listener instead of
        // a NullPointerException.
        if (profile != null) {
            profile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CallMeMeFragment_.this.onProfileClick();
                }

            }
            );
        }
        View myFeed = hasViews.findViewById(R.id.myFeedItem);
        if (myFeed != null) {
            myFeed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CallMeMeFragment_.this.onMyFeedClick();
                }

            }
            );
        }
        View myDiet = hasViews.findViewById(R.id.myDietItem);
        if (myDiet != null) {
            myDiet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CallMeMeFragment_.this.onMyDietClick();
                }

            }
            );
        }
        View myWallet = hasViews.findViewById(R.id.myWalletItem);
        if (myWallet != null) {
            myWallet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CallMeMeFragment_.this.onMyWalletClick();
                }

            }
            );
        }
        // Called last, so both bound fields are set when init reads nameTextView and
        // headIconImageView.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CallMeMeFragment>
    {


        @Override
        public CallMeMeFragment build() {
            // build always creates this subclass, never the bare CallMeMeFragment, so the binding
            // above is in place; args is the bundle held by FragmentBuilder.
            CallMeMeFragment_ fragment_ = new CallMeMeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
