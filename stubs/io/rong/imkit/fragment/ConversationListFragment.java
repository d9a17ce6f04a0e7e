/*
 * Stand-in for RongCloud IMKit's io.rong.imkit.fragment.ConversationListFragment (IM service that
 * cannot run here): a ListView, built in code, of the conversations the stand-in RongIMClient
 * holds, of the types named in the list Uri's query. A click goes to the conversation list
 * listener first and, unless it returns true, opens the conversation.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Rows are rebuilt as two parallel lists, the UIConversation list and the adapter's row strings,
 * kept in the same order so that a clicked position finds its conversation. showConversations does
 * nothing until onCreateView has made the adapter; after that it runs on each onResume and each
 * time the refresh observer fires. That observer is registered in onCreateView and removed in
 * onDestroyView. Each row shows the user name, or the target id when no name is known, then the
 * unread count in parentheses, then the latest message content on a second line.
 */
public class ConversationListFragment extends Fragment {

    private Uri uri;
    private final List<UIConversation> uiConversations = new ArrayList<UIConversation>();
    private ArrayAdapter<String> adapter;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            showConversations();
        }
    };

    public static ConversationListFragment getInstance() {
        return new ConversationListFragment();
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation uiConversation = uiConversations.get(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), view, uiConversation)) {
                    RongIM.getInstance().startConversation(getActivity(), uiConversation.getConversationType(),
                            uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                return listener != null && listener.onConversationLongClick(getActivity(), view, uiConversations.get(position));
            }
        });
        RongIMClient.getInstance().addConversationObserver(refresh);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showConversations();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeConversationObserver(refresh);
        super.onDestroyView();
    }

    private void showConversations() {
        if (adapter == null) {
            return;
        }
        uiConversations.clear();
        adapter.clear();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            if (uri != null && uri.getQueryParameter(conversation.getConversationType().getName()) == null) {
                continue;
            }
            String title = title(conversation.getTargetId());
            uiConversations.add(new UIConversation(conversation, title));
            StringBuilder text = new StringBuilder(title);
            if (conversation.getUnreadMessageCount() > 0) {
                text.append(" (").append(conversation.getUnreadMessageCount()).append(")");
            }
            Message latest = conversation.getLatestMessage();
            if (latest != null) {
                text.append("\n").append(latest.getContent());
            }
            adapter.add(text.toString());
        }
        adapter.notifyDataSetChanged();
    }

    private String title(String targetId) {
        UserInfo userInfo = RongIM.getInstance().getUserInfo(targetId);
        if (userInfo != null && userInfo.getName() != null) {
            return userInfo.getName();
        }
        return targetId;
    }
}
