/*
 * Shows one questionnaire page of six action pictures, lets the user pick one, and reports the
 * pick as an index from 0 to 5. Its views and its three arguments are filled in before init runs.
 * init labels the page and loads the six pictures. Each tap moves a selection marker and records
 * the index that canGoNextStep and getActionCanDoIndex read.
 */
package cn.bratania.callme.fragment.questionnaire;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.utils.Utils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EFragment(R.layout.fragment_questionnaire_3)
public class QuestionnaireFragment_3 extends QuestionnaireBaseFragment {
    @ViewsById({R.id.imageView_0, R.id.imageView_1, R.id.imageView_2, R.id.imageView_3, R.id.imageView_4, R.id.imageView_5})
    List<ImageView> imageViews;
    @ViewById(R.id.nextStepTextView)
    TextView nextStepTextView;
    @ViewById(R.id.actionNameTextView)
    TextView actionNameTextView;
    @FragmentArg
    String actionImageBaseName;
    @FragmentArg
    String actionName;
    @FragmentArg
    int pageIndex;
    private ImageView currentImageView;
    /**
     * Stays -1 until the first tap, so canGoNextStep is false and getActionCanDoIndex returns -1
     * while nothing is chosen.
     */
    private int actionCanDoIndex = -1;
    @Override
    public boolean canGoNextStep() {
        return actionCanDoIndex > -1;
    }


    @AfterViews
    void init(){
        nextStepTextView.setText("下一步("+ pageIndex +"/6)");
        actionNameTextView.setText(actionName);
        for(int i = 0;i<imageViews.size();i++){
            // Picture i is the drawable named by the base name plus "_i", so base "x" gives "x_0"
            // to "x_5". It is set as the background, so the selection marker set as the image
            // draws on top of it.
            imageViews.get(i).setBackgroundResource(Utils.getResourceId(getActivity(), actionImageBaseName+"_"+i, "drawable", getActivity().getPackageName()));
        }
    }
    @Click({R.id.imageView_0, R.id.imageView_1, R.id.imageView_2, R.id.imageView_3, R.id.imageView_4, R.id.imageView_5})
    void onImageViewClick(View v){
        // Only the previous pick's marker (its image) is cleared; its background picture stays.
        if(currentImageView!=null)
        currentImageView.setImageDrawable(null);
        ((ImageView)v).setImageResource(R.drawable.action_selected);
        currentImageView = (ImageView)v;
        switch (v.getId()){
            case R.id.imageView_0:
                actionCanDoIndex = 0;
                break;
            case R.id.imageView_1:
                actionCanDoIndex = 1;
                break;
            case R.id.imageView_2:
                actionCanDoIndex = 2;
                break;
            case R.id.imageView_3:
                actionCanDoIndex = 3;
                break;
            case R.id.imageView_4:
                actionCanDoIndex = 4;
                break;
            case R.id.imageView_5:
                actionCanDoIndex = 5;
                break;

        }
    }

    public int getActionCanDoIndex(){
        return actionCanDoIndex;
    }


}
