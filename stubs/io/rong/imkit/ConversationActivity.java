/*
 * Stand-in for RongCloud IMKit's conversation screen (IM service that cannot run here): shows
 * the messages of one in-memory conversation in a ListView and sends text messages. Views are
 * built in code. Opened by RongIM.startPrivateChat.
 */
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationActivity extends Activity {

    public static final String EXTRA_CONVERSATION_TYPE = "conversationType";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TITLE = "title";

    private Conversation.ConversationType conversationType;
    private String targetId;
    private ArrayAdapter<String> adapter;
    private ListView messageListView;
    private EditText inputEditText;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            showMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The conversation is read from plain extras here, whereas IMKit opens its conversation
        // screen with a conversation URI that carries the type, targetId and title as query
        // parameters.
        String typeName = getIntent().getStringExtra(EXTRA_CONVERSATION_TYPE);
        conversationType = typeName == null ? Conversation.ConversationType.PRIVATE
                : Conversation.ConversationType.valueOf(typeName);
        targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        String title = getIntent().getStringExtra(EXTRA_TITLE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView titleTextView = new TextView(this);
        titleTextView.setText(title);
        titleTextView.setTextSize(18);
        titleTextView.setPadding(24, 24, 24, 24);
        root.addView(titleTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageListView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        messageListView.setAdapter(adapter);
        root.addView(messageListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(this);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputEditText = new EditText(this);
        inputBar.addView(inputEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(this);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputBar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setTitle(title);
        RongIMClient.getInstance().addConversationObserver(refresh);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        showMessages();
    }

    @Override
    protected void onDestroy() {
        RongIMClient.getInstance().removeConversationObserver(refresh);
        super.onDestroy();
    }

    private void send() {
        String text = inputEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        RongIMClient.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text), text, "", null);
        inputEditText.setText("");
    }

    private void showMessages() {
        adapter.clear();
        Conversation conversation = RongIMClient.getInstance().getConversation(conversationType, targetId);
        if (conversation != null) {
            for (Message message : conversation.getMessages()) {
                adapter.add(senderName(message.getSenderUserId()) + ": " + message.getContent());
            }
        }
        adapter.notifyDataSetChanged();
        messageListView.setSelection(adapter.getCount() - 1);
    }

    private String senderName(String userId) {
        UserInfo userInfo = userId == null ? null : RongIM.getInstance().getUserInfo(userId);
        if (userInfo != null && userInfo.getName() != null) {
            return userInfo.getName();
        }
        return userId == null ? "" : userId;
    }
}
