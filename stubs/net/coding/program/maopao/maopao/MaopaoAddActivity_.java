/*
 * Stand-in for the Coding maopao module's post screen
 * net.coding.program.maopao.maopao.MaopaoAddActivity_ (module never published): a text box and a
 * send button, built in code. Send posts MessageEvent.PublishTweet and closes the screen.
 */
package net.coding.program.maopao.maopao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.bratania.callme.constant.MessageEvent;
import de.greenrobot.event.EventBus;

public class MaopaoAddActivity_ extends Activity {

    private EditText contentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        contentEditText = new EditText(this);
        contentEditText.setHint("说点什么");
        contentEditText.setMinLines(4);
        root.addView(contentEditText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button sendButton = new Button(this);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void send() {
        EventBus.getDefault().post(new MessageEvent.PublishTweet());
        finish();
    }
}
