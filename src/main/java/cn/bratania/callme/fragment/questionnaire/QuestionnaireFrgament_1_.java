/*
 * Subclass of QuestionnaireFrgament_1 that fills the two view lists its annotations ask for.
 * onCreate creates the empty lists and registers for view changes, and onCreateView inflates the
 * page layout. onViewCreated fires onViewChanged, which collects the eight option rows and eight
 * labels in a fixed order and then calls init, where the click listeners are set. There are no
 * arguments to load, so FragmentBuilder_ only builds an instance.
 */
package cn.bratania.callme.fragment.questionnaire;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratania.callme.R;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionnaireFrgament_1_
        extends QuestionnaireFrgament_1
        implements HasViews, OnViewChangedListener
{

    private View contentView_;

    /**
     * This instance's own notifier. It is made current during onCreate so init_ registers here,
     * and it is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in around init_ and super.onCreate, then the earlier notifier is put back so
        // later registrations by other fragments go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Gives null before the view exists and after onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the page layout, not attached to container, only when the superclass returns no
        // view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_questionnaire_1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropped so findViewById no longer finds views from the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // The lists are created here, before any view exists, so onViewChanged can clear and
        // refill them.
        this.linearLayouts = new ArrayList<LinearLayout>();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.textViews = new ArrayList<TextView>();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QuestionnaireFrgament_1_.FragmentBuilder_ builder() {
        return new QuestionnaireFrgament_1_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lists are emptied first because a rebuilt view calls this again; otherwise old rows
        // would stay and the indexes would shift.
        linearLayouts.clear();
        textViews.clear();
        // Rows are added in the same order as the labels below, so index i in both lists names the
        // same option when all sixteen views exist. A missing view is skipped and shifts every
        // later index.
        LinearLayout _majiaxianLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.majiaxianLinearLayout));
        if (_majiaxianLinearLayout != null) {
            linearLayouts.add(_majiaxianLinearLayout);
        }
        LinearLayout _qiaotunLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.qiaotunLinearLayout));
        if (_qiaotunLinearLayout != null) {
            linearLayouts.add(_qiaotunLinearLayout);
        }
        LinearLayout _meixiongLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.meixiongLinearLayout));
        if (_meixiongLinearLayout != null) {
            linearLayouts.add(_meixiongLinearLayout);
        }
        LinearLayout _shoutuiLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.shoutuiLinearLayout));
        if (_shoutuiLinearLayout != null) {
            linearLayouts.add(_shoutuiLinearLayout);
        }
        LinearLayout _shoushangbiLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.shoushangbiLinearLayout));
        if (_shoushangbiLinearLayout != null) {
            linearLayouts.add(_shoushangbiLinearLayout);
        }
        LinearLayout _shouquanshengLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.shouquanshengLinearLayout));
        if (_shouquanshengLinearLayout != null) {
            linearLayouts.add(_shouquanshengLinearLayout);
        }
        LinearLayout _shuxingLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.shuxingLinearLayout));
        if (_shuxingLinearLayout != null) {
            linearLayouts.add(_shuxingLinearLayout);
        }
        LinearLayout _jianzhiLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.jianzhiLinearLayout));
        if (_jianzhiLinearLayout != null) {
            linearLayouts.add(_jianzhiLinearLayout);
        }
        TextView _majiaxianTextView = ((TextView) hasViews.findViewById(R.id.majiaxianTextView));
        if (_majiaxianTextView != null) {
            textViews.add(_majiaxianTextView);
        }
        TextView _qiaotunTextView = ((TextView) hasViews.findViewById(R.id.qiaotunTextView));
        if (_qiaotunTextView != null) {
            textViews.add(_qiaotunTextView);
        }
        TextView _meixiongTextView = ((TextView) hasViews.findViewById(R.id.meixiongTextView));
        if (_meixiongTextView != null) {
            textViews.add(_meixiongTextView);
        }
        TextView _shoutuiTextView = ((TextView) hasViews.findViewById(R.id.shoutuiTextView));
        if (_shoutuiTextView != null) {
            textViews.add(_shoutuiTextView);
        }
        TextView _shoushangbiTextView = ((TextView) hasViews.findViewById(R.id.shoushangbiTextView));
        if (_shoushangbiTextView != null) {
            textViews.add(_shoushangbiTextView);
        }
        TextView _shouquanshengTextView = ((TextView) hasViews.findViewById(R.id.shouquanshengTextView));
        if (_shouquanshengTextView != null) {
            textViews.add(_shouquanshengTextView);
        }
        TextView _shuxingTextView = ((TextView) hasViews.findViewById(R.id.shuxingTextView));
        if (_shuxingTextView != null) {
            textViews.add(_shuxingTextView);
        }
        TextView _jianzhiTextView = ((TextView) hasViews.findViewById(R.id.jianzhiTextView));
        if (_jianzhiTextView != null) {
            textViews.add(_jianzhiTextView);
        }
        // Runs last, after both lists are full, so init can attach listeners to all the rows.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<QuestionnaireFrgament_1_.FragmentBuilder_, QuestionnaireFrgament_1> {


        @Override
        public QuestionnaireFrgament_1 build() {
            // Returns this subclass so the view binding runs; args is attached even though this
            // page reads no arguments.
            QuestionnaireFrgament_1_ fragment_ = new QuestionnaireFrgament_1_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }


}
