/*
 * Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient (IM service that cannot run here).
 * Everything is kept in memory in this process: connect succeeds for any non-empty token,
 * sent messages go into a conversation with the target, received messages (receiveMessage, the
 * stand-in's way in for messages) count as unread. Callbacks arrive on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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

    public static abstract class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode e);

        public abstract void onSuccess(Integer messageId);
    }

    private static RongIMClient instance;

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
     * Any non-empty token connects; the token itself stands for the user id that is reported.
     * An empty token is reported as incorrect.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        client.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                client.currentUserId = token;
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
        return client;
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
        return addMessage(type, senderId, senderId, content);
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
    public void addConversationObserver(Runnable observer) {
        observers.add(observer);
    }

    public void removeConversationObserver(Runnable observer) {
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

    private void notifyObservers() {
        for (final Runnable observer : new ArrayList<Runnable>(observers)) {
            mainHandler.post(observer);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }
}
