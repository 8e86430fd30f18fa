// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// the logged-in user's conversations, worked out from the messages in V2TIMManager's store. A message is
// unread for a user who did not send it and has not marked its conversation read.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class V2TIMConversationManager {
    private volatile V2TIMConversationListener listener;

    V2TIMConversationManager() {
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        this.listener = listener;
    }

    /**
     * "c2c_" + the other user, or "group_" + the group for a member; null when the user takes no
     * part. Call under LOCK.
     */
    static String conversationIdOf(V2TIMMessage message, String user) {
        if (message.groupID != null) {
            Set<String> members = V2TIMManager.getInstance().membersOf(message.groupID, false);
            return members != null && members.contains(user) ? "group_" + message.groupID : null;
        }
        if (user.equals(message.sender)) {
            return "c2c_" + message.receiver;
        }
        if (user.equals(message.receiver)) {
            return "c2c_" + message.sender;
        }
        return null;
    }

    /** Oldest first. Call under LOCK. */
    static List<V2TIMMessage> messagesOf(String conversationID, String user) {
        List<V2TIMMessage> result = new ArrayList<>();
        for (V2TIMMessage message : V2TIMManager.getInstance().messages) {
            if (conversationID.equals(conversationIdOf(message, user))) {
                result.add(message);
            }
        }
        return result;
    }

    /** Newest activity first. Call under LOCK. */
    private static List<String> conversationIdsOf(String user) {
        Set<String> ids = new LinkedHashSet<>();
        List<V2TIMMessage> messages = V2TIMManager.getInstance().messages;
        for (int i = messages.size() - 1; i >= 0; i--) {
            String id = conversationIdOf(messages.get(i), user);
            if (id != null) {
                ids.add(id);
            }
        }
        return new ArrayList<>(ids);
    }

    /** Call under LOCK. */
    static V2TIMConversation snapshot(String conversationID, String user) {
        int unread = 0;
        for (V2TIMMessage message : messagesOf(conversationID, user)) {
            if (message.status == V2TIMMessage.STATUS_SENT && !user.equals(message.sender)
                    && !message.readBy.contains(user)) {
                unread++;
            }
        }
        return new V2TIMConversation(conversationID, unread);
    }

    /** Call under LOCK. */
    private static long totalUnread(String user) {
        long total = 0;
        for (String id : conversationIdsOf(user)) {
            total += snapshot(id, user).getUnreadCount();
        }
        return total;
    }

    void notifyConversation(V2TIMConversation conversation, boolean isNew) {
        V2TIMConversationListener current = listener;
        if (current == null) {
            return;
        }
        if (isNew) {
            current.onNewConversation(Collections.singletonList(conversation));
        } else {
            current.onConversationChanged(Collections.singletonList(conversation));
        }
    }

    void markAsRead(String conversationID, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (V2TIMManager.failIfLoggedOut(user, callback, null)) {
            return;
        }
        V2TIMConversation conversation;
        long total;
        synchronized (V2TIMManager.LOCK) {
            for (V2TIMMessage message : messagesOf(conversationID, user)) {
                message.readBy.add(user);
            }
            conversation = snapshot(conversationID, user);
            total = totalUnread(user);
        }
        if (callback != null) {
            callback.onSuccess();
        }
        notifyConversation(conversation, false);
        V2TIMConversationListener current = listener;
        if (current != null) {
            current.onTotalUnreadMessageCountChanged(total);
        }
    }

    /**
     * nextSeq is the index of the first conversation of the page, 0 for the first page.
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (V2TIMManager.failIfLoggedOut(user, null, callback)) {
            return;
        }
        List<V2TIMConversation> page = new ArrayList<>();
        synchronized (V2TIMManager.LOCK) {
            List<String> ids = conversationIdsOf(user);
            for (long i = Math.max(0, nextSeq); i < ids.size() && page.size() < count; i++) {
                page.add(snapshot(ids.get((int) i), user));
            }
        }
        callback.onSuccess(new V2TIMConversationResult(page));
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (V2TIMManager.failIfLoggedOut(user, null, callback)) {
            return;
        }
        V2TIMConversation conversation = null;
        synchronized (V2TIMManager.LOCK) {
            if (conversationIdsOf(user).contains(conversationID)) {
                conversation = snapshot(conversationID, user);
            }
        }
        if (conversation != null) {
            callback.onSuccess(conversation);
        } else {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no conversation " + conversationID);
        }
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (V2TIMManager.failIfLoggedOut(user, null, callback)) {
            return;
        }
        long total;
        synchronized (V2TIMManager.LOCK) {
            total = totalUnread(user);
        }
        callback.onSuccess(total);
    }
}
