/*
 * Text input bar at the bottom of a screen, made of views in the activity's layout:
 * enterLayout (the bar), enterEditText and enterSendTextView. The send view is enabled only when
 * there is text; after the send listener has run, the text is cleared. hide() keeps the text.
 */
package cn.bratania.callme.view.enter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.bratania.callme.R;
import cn.bratania.callme.utils.Utils;

public class EnterLayout {

    /**
     * What the bar lets the user enter; only text so far.
     */
    public enum Type {
        TextOnly
    }

    protected Activity activity;
    protected Type type;
    protected View enterLayout;
    protected EditText content;
    protected View sendText;

    public EnterLayout(Activity activity, final View.OnClickListener sendTextOnClick, Type type) {
        this.activity = activity;
        this.type = type;
        enterLayout = activity.findViewById(R.id.enterLayout);
        content = (EditText) activity.findViewById(R.id.enterEditText);
        sendText = activity.findViewById(R.id.enterSendTextView);

        sendText.setEnabled(false);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendText.setEnabled(s.toString().trim().length() > 0);
            }
        });
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the text with getContent, so it is cleared only afterwards.
                sendTextOnClick.onClick(v);
                content.setText("");
            }
        });
    }

    public void show() {
        enterLayout.setVisibility(View.VISIBLE);
        content.requestFocus();
        showKeyboard();
    }

    public void hide() {
        Utils.hideKeyBoard(activity);
        enterLayout.setVisibility(View.GONE);
    }

    public String getContent() {
        return content.getText().toString();
    }

    protected void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(content, InputMethodManager.SHOW_IMPLICIT);
    }
}
