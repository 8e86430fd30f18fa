// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// a snapshot of one conversation of the logged-in user, taken from the local message store.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    private final String conversationID;
    private final int unreadCount;

    V2TIMConversation(String conversationID, int unreadCount) {
        this.conversationID = conversationID;
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String toString() {
        return "V2TIMConversation{" + conversationID + ", unread=" + unreadCount + "}";
    }
}
