/*
 * Stand-in for the Coding maopao module's post screen
 * net.coding.program.maopao.maopao.MaopaoAddActivity_ (module never published): a text box and a
 * send button, built in code. Send posts the text to the app's server (POST feed, field content);
 * once it is stored, posts MessageEvent.PublishTweet and closes the screen, else shows the
 * server's message.
 */
package net.coding.program.maopao.maopao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.network.HttpUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import de.greenrobot.event.EventBus;
import org.apache.http.Header;
import org.json.JSONObject;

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
        RequestParams params = new RequestParams();
        params.put("content", contentEditText.getText().toString());
        HttpUtil.getHttpsClient().post("https://api1.sample-service.example/feed", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(MaopaoAddActivity_.this, "发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject reply = new JSONObject(responseString);
                    if (reply.getInt("code") == 0) {
                        EventBus.getDefault().post(new MessageEvent.PublishTweet());
                        finish();
                    } else {
                        Toast.makeText(MaopaoAddActivity_.this, reply.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    onFailure(statusCode, headers, responseString, e);
                }
            }
        });
    }
}
