/*
 * A questionnaire step page that reports whether the flow may move on from it.
 */
package cn.bratania.callme.fragment.questionnaire;

import android.support.v4.app.Fragment;

public abstract class QuestionnaireBaseFragment extends Fragment {
    public abstract boolean canGoNextStep();
}
