/*
 * Shows the questionnaire result for seven types in two sections. Each value row has a number, a
 * level label and a colored bar, and each percent row has a two-decimal percentage and a colored
 * bar. init runs once the views are bound; it collects each row's child views and labels them with
 * the type names. setQuestionnaireResult stores the report entries, which are drawn only when the
 * page becomes visible, and the start button opens the plan activity and closes the questionnaire.
 */
package cn.bratania.callme.fragment.questionnaire;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.PlanActivity_;
import cn.bratania.callme.model.CustomPlanResultInfo;
import cn.bratania.callme.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.res.StringArrayRes;

@EFragment(R.layout.fragment_questionnaire_result)
public class QuestionnaireFragmentResult extends QuestionnaireBaseFragment {

    /**
     * Prefix of color resource names looked up by index, from questionnaire_type_color_0 to
     * questionnaire_type_color_6, one per type row.
     */
    private static final String questionnaireTypeColorBaseName = "questionnaire_type_color_";

    @ViewsById({R.id.typeValueLayout_0,R.id.typeValueLayout_1,R.id.typeValueLayout_2,R.id.typeValueLayout_3,R.id.typeValueLayout_4, R.id.typeValueLayout_5, R.id.typeValueLayout_6})
    List<RelativeLayout> typeValueLayouts;

    @ViewsById({R.id.typePercentLayout_0,R.id.typePercentLayout_1,R.id.typePercentLayout_2,R.id.typePercentLayout_3,R.id.typePercentLayout_4, R.id.typePercentLayout_5, R.id.typePercentLayout_6})
    List<LinearLayout> typePercentLayouts;

    @StringArrayRes(R.array.questionnaire_type_values)
    String[] types;

    @StringArrayRes(R.array.level_values)
    String[] levelValues;

    /**
     * These lists are parallel: index i in each holds a child of the i-th layout, so they follow
     * the order of the ids above.
     */
    List<TextView> typeValueTypeTextViews;
    List<TextView> typeValueValueTextViews;
    List<ProgressBar> typeValueProgressBars;
    List<TextView> typeValueLevelTextViews;

    List<TextView> typePercentTypeTextViews;
    List<TextView> typePercentValueTextViews;
    List<ProgressBar> typePercentProgressBars;

    /**
     * Filled in init with one resolved color per type index; updateInfo paints both bars of row i
     * with colors[i].
     */
    private int[] colors = new int[7];

    private List<CustomPlanResultInfo.DataEntity.ReportEntity> reportEntities;

    @AfterViews
    void init() {
        typeValueTypeTextViews = new ArrayList<TextView>();
        typeValueValueTextViews = new ArrayList<TextView>();
        typeValueProgressBars = new ArrayList<ProgressBar>();
        typeValueLevelTextViews = new ArrayList<TextView>();

        typePercentTypeTextViews = new ArrayList<TextView>();
        typePercentValueTextViews = new ArrayList<TextView>();
        typePercentProgressBars = new ArrayList<ProgressBar>();

        for (RelativeLayout valueLayout : typeValueLayouts) {
            typeValueTypeTextViews.add((TextView) valueLayout.findViewById(R.id.typeValueTypeTextView));
            typeValueValueTextViews.add((TextView) valueLayout.findViewById(R.id.typeValueValueTextView));
            typeValueProgressBars.add((ProgressBar) valueLayout.findViewById(R.id.progressBar));
            typeValueLevelTextViews.add((TextView) valueLayout.findViewById(R.id.levelTextView));
        }

        for (LinearLayout percentLayout : typePercentLayouts) {
            typePercentTypeTextViews.add((TextView) percentLayout.findViewById(R.id.typePercentTypeTextView));
            typePercentValueTextViews.add((TextView) percentLayout.findViewById(R.id.typePercentValueTextView));
            typePercentProgressBars.add((ProgressBar) percentLayout.findViewById(R.id.progressBar));
        }

        // types needs at least as many entries as there are rows, because entry i labels row i in
        // both sections.
        for (int i = 0; i < typeValueTypeTextViews.size(); i++) {
            typeValueTypeTextViews.get(i).setText(types[i]);
        }

        for (int i = 0; i < typePercentTypeTextViews.size(); i++) {
            typePercentTypeTextViews.get(i).setText(types[i]);
        }

        for (int i = 0; i < 7; i++) {
            // Looks up each color resource id by name at run time, so all seven named colors must
            // exist in the app package.
            colors[i] = (getResources().getColor(Utils.getResourceId(getActivity(), questionnaireTypeColorBaseName + i, "color", getActivity().getPackageName())));
        }
    }

    @Click(R.id.startTrainTextView)
    void onStartTextViewClick() {
        PlanActivity_.intent(getActivity()).start();
        getActivity().finish();
    }

    @Override
    public boolean canGoNextStep() {
        // The result is the last step, so the flow cannot advance from it; the user leaves through
        // the start button.
        return false;
    }

    public void setQuestionnaireResult(List<CustomPlanResultInfo.DataEntity.ReportEntity> reportEntities) {
        this.reportEntities = reportEntities;
    }

    /**
     * Data is drawn only when the page turns visible, so setQuestionnaireResult must be called
     * before the page is shown. A later call shows nothing until the page becomes visible again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateInfo();
        }
    }

    private void updateInfo() {
        if (reportEntities != null) {
            float[] outerR = new float[] { 5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f};

            DecimalFormat df	= new DecimalFormat(".00");

            // Entry i fills row i in both sections, so the report list must have at most seven
            // entries. Fewer entries leave the remaining rows unfilled.
            for (int i=0; i<reportEntities.size(); i++) {
                TextView valueTextView = typeValueValueTextViews.get(i);
                CustomPlanResultInfo.DataEntity.ReportEntity reportEntity = reportEntities.get(i);
                ProgressBar valueProgressBar = typeValueProgressBars.get(i);

                valueTextView.setText(reportEntity.getValue() + "");

                typeValueLevelTextViews.get(i).setText(valueToLevelString(reportEntity.getValue()));

                // A new rounded rectangle with a 5-pixel radius on each corner, in the type's
                // color, is wrapped in a horizontal ClipDrawable anchored left. The bar then shows
                // that fill cut to the progress fraction.
                ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
                mDrawable.getPaint().setColor(colors[i]);
                ClipDrawable clipDrawable = new ClipDrawable(mDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

                valueProgressBar.setProgressDrawable(clipDrawable);
                // The percent is truncated to an int, so 72.9 draws as 72.
                valueProgressBar.setProgress((int) reportEntity.getPercent());

                valueProgressBar.setBackgroundDrawable(getResources().getDrawable(R.color.questionnaire_type_value_progressbar_bg));


                TextView percentValueTextView = typePercentValueTextViews.get(i);
                ProgressBar percentProgressBar = typePercentProgressBars.get(i);

                // The ".00" pattern keeps two decimals and drops the leading zero below one. For
                // example, 12.5 shows "12.50" and 0.5 shows ".50".
                percentValueTextView.setText(df.format(reportEntity.getLevel_percent()));

                ShapeDrawable mPercentDrawable = new ShapeDrawable(new RectShape());
                mPercentDrawable.getPaint().setColor(colors[i]);
                ClipDrawable clipPercentDrawable = new ClipDrawable(mPercentDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

                percentProgressBar.setProgressDrawable(clipPercentDrawable);
                percentProgressBar.setProgress((int) reportEntity.getLevel_percent());

                percentProgressBar.setBackgroundDrawable(getResources().getDrawable(R.color.questionnaire_type_value_progressbar_bg));
            }
        }
    }

    /**
     * Maps a score to one of three level labels. Below 3000 gives levelValues[0], 3000 to 5999
     * gives [1], and 6000 and up gives [2]; for example, 4500 gives levelValues[1].
     */
    private String valueToLevelString(int value) {
        String levelValue;
        if (value < 3000) {
            levelValue = levelValues[0];
        } else if (value < 6000) {
            levelValue = levelValues[1];
        } else {
            levelValue = levelValues[2];
        }

        return levelValue;
    }
}
