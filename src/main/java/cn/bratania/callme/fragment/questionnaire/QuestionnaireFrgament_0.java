/*
 * Collects sex, height and weight on a questionnaire page. Two horizontal rulers report their
 * scroll offset through onScrollChange, which turns the offset into a whole-number height or
 * weight and shows it. Two option rows act as a single choice for sex. init sets the listeners
 * and, after a short delay, scrolls both rulers to the held values, which in turn runs
 * onScrollChange. The getters hand out the current values as strings.
 */
package cn.bratania.callme.fragment.questionnaire;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.utils.Utils;
import cn.bratania.callme.view.ObservableHorizontalScrollView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EFragment(R.layout.fragment_questionnaire_0)
public class QuestionnaireFrgament_0 extends QuestionnaireBaseFragment implements ObservableHorizontalScrollView.OnScrollListener,View.OnClickListener {
    @ViewById(R.id.heightTextView)
    TextView heightTextView;
    @ViewById(R.id.weightTextView)
    TextView weightTextView;
    @ViewById(R.id.horizontalScrollView)
    ObservableHorizontalScrollView heightObservableHorizontalScrollView;
    @ViewById(R.id.weightRorizontalScrollView)
    ObservableHorizontalScrollView weightObservableHorizontalScrollView;

    @ViewsById({R.id.femaleLinearLayout,R.id.maleLinearLayout})
    List<LinearLayout> linearLayouts;
    @ViewsById({R.id.femaleTextView,R.id.maleTextView})
    List<TextView> textViews;

    LinearLayout currentLinearLayout;
    TextView currentTextView;
    /**
     * -1 means no sex has been chosen yet; otherwise this is the position in linearLayouts, 0 or
     * 1.
     */
    int currentSexIndex = -1;
    int height = 153;
    int weight = 46;
    @AfterViews
    void init(){
        heightObservableHorizontalScrollView.setOnScrollListener(this);
        weightObservableHorizontalScrollView.setOnScrollListener(this);
        // Delayed 100 ms, presumably so the scroll views have been laid out before they are
        // scrolled; the scroll then fires onScrollChange. The rulers go to the values held (the
        // defaults at first, the user's choice when the page's views are built again), and not
        // at all once the page has left its activity.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isAdded()) {
                    // This is the inverse of onScrollChange: 153 gives (153-25)*7+3 = 899 dp,
                    // which is converted to pixels. The extra 3 dp lands inside the 7 dp step, so
                    // a small loss when the offset is converted back still divides to 153.
                    heightObservableHorizontalScrollView.smoothScrollTo((int)Utils.dp2px(getResources(),(height - 25) * 7 + 3),0);
                    // Weight 46 gives (46-25)*7+3 = 150 dp, and 150/7 + 25 gives 46 again.
                    weightObservableHorizontalScrollView.smoothScrollTo((int)Utils.dp2px(getResources(),(weight - 25) * 7 + 3),0);
                }
            }
        }, 100);

        for(LinearLayout linearLayout:linearLayouts){
            linearLayout.setOnClickListener(this);
        }

    }



    @Override
    public void onScrollChange(View v, int l) {
        // Both rulers share this listener; the view id decides which value is updated.
        switch (v.getId()){
            case R.id.horizontalScrollView:
                // Example: a scroll of 899 dp gives 899/7 + 25 = 153, which matches the default
                // height. Integer division means every 7 dp moves the value by 1.
                int value = (int)Utils.px2dip(getActivity(),l);
                // 滚动距离(dp)每7对应1个单位，最小值为25
                height = value/7 + 25;
                heightTextView.setText(height+"");
                break;
            case R.id.weightRorizontalScrollView:
                // Reuses the value variable declared in the height case, since all cases share one
                // switch scope.
                value = (int)Utils.px2dip(getActivity(),l);
                // 滚动距离(dp)每7对应1个单位，最小值为25
                weight = value/7 + 25;
                weightTextView.setText(weight+"");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the row that is already chosen does nothing.
        if(currentLinearLayout!=view) {
            if(currentLinearLayout!=null)
            currentLinearLayout.setSelected(false);
            if(currentTextView!=null)
            currentTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            currentLinearLayout = (LinearLayout)view;
            currentLinearLayout.setSelected(true);
            // Finds the index by identity. textViews must be in the same female, male order as
            // linearLayouts, so the same index picks the tapped row's label.
            for(int i=0;i<linearLayouts.size();i++){
                if(linearLayouts.get(i)==view) {
                    currentSexIndex = i;
                    break;
                }
            }
            currentTextView = textViews.get(currentSexIndex);
            currentTextView.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.questionnaire_textview_checked),null, null, null);
        }
    }


    @Override
    public boolean canGoNextStep() {
        return currentSexIndex>=0;
    }
    /**
     * 性别
     * 从1开始 1，2
     */
    public String getSex(){
        // The numbers are added before the result is turned into text, so index 1 gives "2";
        // before any choice this gives "0".
        return currentSexIndex+1+"";
    }
    /**
     * 身高
     */
    public String getHeight(){
        return height+"";
    }
    /**
     * 体重
     */
    public String getWeight(){
        return weight+"";
    }

}
