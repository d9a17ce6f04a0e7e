/*
 * Countdown shown on the "get code" button after an SMS code was sent: the button stays
 * unclickable and shows the seconds left, then gets its text back and becomes clickable again.
 */
package cn.bratania.callme.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownButtonTimer extends CountDownTimer {

    private Button button;
    private CharSequence originalText;

    public CountDownButtonTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Must be called before start(); the button's current text is restored at the end.
     */
    public void init(Context context, Button button) {
        this.button = button;
        this.originalText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setText(originalText);
        button.setClickable(true);
    }
}
