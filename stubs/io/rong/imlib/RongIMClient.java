/*
 * Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient (IM service that cannot run here).
 * Everything is kept in memory in this process: connect asks the stand-in backend whether it
 * issued the token (CONNECT_URL, through the proxy settings as the app's requests go) and reports
 * the token's user, sent messages go into a conversation with the target, received messages
 * (receiveMessage, the stand-in's way in for messages) count as unread and go to the receive
 * listener. Callbacks arrive on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode e);

        public abstract void onSuccess(Integer messageId);
    }

    private static final String CONNECT_URL = "http://api.trainer.example/rongCloud/connect?token=";

    private static RongIMClient instance;
    private static OnReceiveMessageListener onReceiveMessageListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Keyed by type name + ":" + target id, in the order the conversations were started.
    private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
    private final List<Runnable> observers = new ArrayList<Runnable>();
    private String currentUserId;
    private int nextMessageId = 1;

    private RongIMClient() {
    }

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    /**
     * Connects when the stand-in backend knows the token, reporting its user id; a token it does not
     * know (or an empty one) is reported as incorrect, a backend that cannot be reached as an error.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String userId = TextUtils.isEmpty(token) ? "" : checkToken(token);
                client.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userId == null) {
                            if (callback != null) {
                                callback.onError(ErrorCode.UNKNOWN);
                            }
                        } else if (userId.isEmpty()) {
                            if (callback != null) {
                                callback.onTokenIncorrect();
                            }
                        } else {
                            client.currentUserId = userId;
                            if (callback != null) {
                                callback.onSuccess(userId);
                            }
                        }
                    }
                });
            }
        }).start();
        return client;
    }

    /** The user id of the token, "" when the backend refuses it, null when it cannot be asked. */
    private static String checkToken(String token) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(CONNECT_URL + URLEncoder.encode(token, "UTF-8")).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject reply = new JSONObject(out.toString("UTF-8"));
            return reply.getInt("code") == 0 ? reply.getJSONObject("data").getString("userId") : "";
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            count += conversation.getUnreadMessageCount();
        }
        final int total = count;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(total);
            }
        });
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback) {
        final Message message = addMessage(type, targetId, currentUserId, content);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(message.getMessageId());
                }
            });
        }
        return message;
    }

    /** Stand-in only: a message from senderId arrives in the private conversation with senderId. */
    public Message receiveMessage(Conversation.ConversationType type, String senderId, MessageContent content) {
        Conversation conversation = obtainConversation(type, senderId);
        conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        Message message = addMessage(type, senderId, senderId, content);
        if (onReceiveMessageListener != null) {
            onReceiveMessageListener.onReceived(message, 0);
        }
        return message;
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean removed = conversations.remove(key(type, targetId)) != null;
        if (removed) {
            notifyObservers();
        }
        return removed;
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null) {
            return false;
        }
        conversation.setUnreadMessageCount(0);
        notifyObservers();
        return true;
    }

    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return conversations.get(key(type, targetId));
    }

    public List<Conversation> getConversationList() {
        return new ArrayList<Conversation>(conversations.values());
    }

    /** Stand-in only: the IMKit screens refresh through this when conversations change. */
    public synchronized void addConversationObserver(Runnable observer) {
        observers.add(observer);
    }

    public synchronized void removeConversationObserver(Runnable observer) {
        observers.remove(observer);
    }

    private Message addMessage(Conversation.ConversationType type, String targetId, String senderId,
                               MessageContent content) {
        Conversation conversation = obtainConversation(type, targetId);
        Message message = new Message(nextMessageId++, type, targetId, senderId, content,
                System.currentTimeMillis());
        conversation.getMessages().add(message);
        notifyObservers();
        return message;
    }

    private Conversation obtainConversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key(type, targetId), conversation);
        }
        return conversation;
    }

    /** Stand-in only: the IMKit screens refresh (also when RongIM's user info cache changes). */
    public synchronized void notifyObservers() {
        for (final Runnable observer : new ArrayList<Runnable>(observers)) {
            mainHandler.post(observer);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }
}
