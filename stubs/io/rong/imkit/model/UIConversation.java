/*
 * Stand-in for RongCloud IMKit's io.rong.imkit.model.UIConversation: a conversation as shown in
 * the stand-in ConversationListFragment.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Holds the conversation's type and target id, taken from it at construction, with the title the
 * caller worked out.
 */
public class UIConversation {

    private final Conversation.ConversationType conversationType;
    private final String conversationTargetId;
    private final String uiConversationTitle;

    public UIConversation(Conversation conversation, String title) {
        this.conversationType = conversation.getConversationType();
        this.conversationTargetId = conversation.getTargetId();
        this.uiConversationTitle = title;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public String getUIConversationTitle() {
        return uiConversationTitle;
    }
}
