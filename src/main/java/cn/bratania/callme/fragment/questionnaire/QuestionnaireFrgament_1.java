/*
 * Offers eight goal options as a single choice and reports the chosen one as a number from 1 to 8.
 * Each tap clears the previous row's selected state and check icon, marks the tapped row and
 * records its index, which canGoNextStep and getTarget read.
 */
package cn.bratania.callme.fragment.questionnaire;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratania.callme.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewsById;

@EFragment(R.layout.fragment_questionnaire_1)
public class QuestionnaireFrgament_1 extends QuestionnaireBaseFragment implements View.OnClickListener{
    @ViewsById({R.id.majiaxianLinearLayout,R.id.qiaotunLinearLayout,R.id.meixiongLinearLayout,R.id.shoutuiLinearLayout,R.id.shoushangbiLinearLayout,R.id.shouquanshengLinearLayout,R.id.shuxingLinearLayout,R.id.jianzhiLinearLayout})
    List<LinearLayout> linearLayouts;
    @ViewsById({R.id.majiaxianTextView,R.id.qiaotunTextView,R.id.meixiongTextView,R.id.shoutuiTextView,R.id.shoushangbiTextView,R.id.shouquanshengTextView,R.id.shuxingTextView,R.id.jianzhiTextView})
    List<TextView> textViews;

    LinearLayout currentLinearLayout;
    TextView currentTextView;
    int currentIndex = -1;
    @AfterViews
    void init(){
        // Reset each time the views are bound, so a rebuilt page reports no choice until the user
        // taps again.
        currentIndex = -1;
        for(LinearLayout linearLayout:linearLayouts){
            linearLayout.setOnClickListener(this);
        }

    }


    @Override
    public void onClick(View view) {
        if(currentLinearLayout!=view){
            if(currentLinearLayout!=null)
            currentLinearLayout.setSelected(false);
            if(currentTextView!=null)
            currentTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            view.setSelected(true);
            currentLinearLayout = (LinearLayout) view;
            // The index is found by identity. textViews must list the labels in the same order as
            // linearLayouts, so the check icon goes on the tapped row's label.
            for(int i=0;i<linearLayouts.size();i++){
                if(view==linearLayouts.get(i)){
                    currentIndex = i;
                    break;
                }
            }

            TextView textView = textViews.get(currentIndex);
            textView.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.questionnaire_textview_checked),null,null,null);
            currentTextView = textView;
        }


    }



    @Override
    public boolean canGoNextStep(){
        return currentIndex>=0;
    }

    /**
     * 目标从1开始 1，2，3，4，5，6，7，8
     */
    public String getTarget(){
        // The integer addition runs before the string join, so index 7 gives "8" and no choice
        // gives "0".
        return currentIndex+1+"";
    }
}
