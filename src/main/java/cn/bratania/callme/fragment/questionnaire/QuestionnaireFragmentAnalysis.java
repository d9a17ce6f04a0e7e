/*
 * Animates a five-second analysis step. After startCountDown, the bar fills with elapsed
 * milliseconds and the caption steps through the four strings given to setDesc. At the end the
 * host activity moves to its next step and a CustomFinish event is posted.
 */
package cn.bratania.callme.fragment.questionnaire;

import android.os.CountDownTimer;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.QuestionnaireActivityNew;
import cn.bratania.callme.constant.MessageEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_questionnaire_finish)
public class QuestionnaireFragmentAnalysis extends QuestionnaireBaseFragment {

    @ViewById(R.id.progressBar)
    ProgressBar progressBar;

    @ViewById(R.id.progressDescTextView)
    TextView progressDescTextView;

    List<String> descs;

    /**
     * Ticks every 100 ms for 5000 ms, and init sets the bar's max to 5000, so progress equals
     * elapsed milliseconds. For example, 1200 ms left gives progress 3800.
     */
    CountDownTimer countDownTimer = new CountDownTimer(5000, 100) {
        public void onTick(long millisUntilFinished) {
            progressBar.setProgress( (int) (5000-millisUntilFinished));

            if (descs!=null) {
                // Whole seconds left pick the caption in reverse. For example, 3500 ms left gives
                // 3, which shows descs.get(1). Below 1000 ms no case matches and the last caption
                // stays, so descs needs at least four entries.
                switch ((int) (millisUntilFinished / 1000)) {
                    case 1:
                        progressDescTextView.setText(descs.get(3));
                        break;
                    case 2:
                        progressDescTextView.setText(descs.get(2));
                        break;
                    case 3:
                        progressDescTextView.setText(descs.get(1));
                        break;
                    case 4:
                        progressDescTextView.setText(descs.get(0));
                        break;
                }
            }
        }

        public void onFinish() {
            // The cast requires the host to be a QuestionnaireActivityNew. The event is posted
            // even when the fragment is detached.
            if (getActivity() != null) {
                progressBar.setProgress(5000);
                ((QuestionnaireActivityNew) getActivity()).onNextStepClick(null);
            }
            EventBus.getDefault().post(new MessageEvent.CustomFinish());
        }
    };

    @AfterViews
    void init() {
        progressBar.setMax(5000);
        progressBar.setProgress(0);
    }

    @Override
    public boolean canGoNextStep() {
        return true;
    }

    public void setDesc(List<String> descs) {
        this.descs = descs;
    }

    public void updateDescTextView(String desc) {
        progressDescTextView.setText(desc);
    }

    public void startCountDown() {
        countDownTimer.start();
    }
}
