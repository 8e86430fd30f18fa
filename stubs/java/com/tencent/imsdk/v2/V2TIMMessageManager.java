// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// creates messages, "sends" them into the in-process store of V2TIMManager and answers history from it.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds a V2TIMMessage for each element kind and, on send, stamps it and stores it in
 * V2TIMManager's shared message list under V2TIMManager.LOCK. Paged history, read marks and
 * revokes are all answered from that same list. Send and revoke take a conversation snapshot
 * inside the lock, but notify the conversation manager only after the lock is released and the
 * callback has run. A message can be sent only once, while its status is still STATUS_CREATED.
 * History walks the conversation's list from its end and keeps messages whose seq is below
 * lastMsg's, so passing the last message of one page as lastMsg fetches the next page.
 */
public class V2TIMMessageManager {
    /**
     * Messages only ever come from the logged-in user, so nobody receives one and these listeners
     * are kept but not called.
     */
    private final List<V2TIMAdvancedMsgListener> advancedMsgListeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        advancedMsgListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        advancedMsgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.ELEM_TEXT, new V2TIMElem("V2TIMTextElem", "text", text), null);
    }

    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        return new V2TIMMessage(V2TIMMessage.ELEM_TEXT, new V2TIMElem("V2TIMTextElem", "text", text), atUserList);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        String content = data == null ? null : new String(data, StandardCharsets.UTF_8);
        return new V2TIMMessage(V2TIMMessage.ELEM_CUSTOM, new V2TIMElem("V2TIMCustomElem", "data", content), null);
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        return new V2TIMMessage(V2TIMMessage.ELEM_LOCATION, new V2TIMElem("V2TIMLocationElem",
                "desc", desc, "longitude", longitude, "latitude", latitude), null);
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        String content = data == null ? null : new String(data, StandardCharsets.UTF_8);
        return new V2TIMMessage(V2TIMMessage.ELEM_FACE, new V2TIMElem("V2TIMFaceElem", "index", index, "data", content), null);
    }

    // Media messages need their file: a missing one gives null, as nothing could be sent.
    public V2TIMMessage createImageMessage(String imagePath) {
        if (!isFile(imagePath)) {
            return null;
        }
        return new V2TIMMessage(V2TIMMessage.ELEM_IMAGE, new V2TIMElem("V2TIMImageElem", "path", imagePath), null);
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        if (!isFile(soundPath)) {
            return null;
        }
        return new V2TIMMessage(V2TIMMessage.ELEM_SOUND, new V2TIMElem("V2TIMSoundElem",
                "path", soundPath, "duration", duration), null);
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        if (!isFile(videoFilePath) || !isFile(snapshotPath)) {
            return null;
        }
        return new V2TIMMessage(V2TIMMessage.ELEM_VIDEO, new V2TIMElem("V2TIMVideoElem", "path", videoFilePath,
                "type", type, "duration", duration, "snapshotPath", snapshotPath), null);
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        if (!isFile(filePath)) {
            return null;
        }
        return new V2TIMMessage(V2TIMMessage.ELEM_FILE, new V2TIMElem("V2TIMFileElem",
                "path", filePath, "fileName", fileName), null);
    }

    private static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // The callback runs at once on the caller's thread, before this returns, and onProgress is
        // never called. The SDK answers only after a round trip to its service.
        return send(message, receiver, groupID, priority, onlineUserOnly, offlinePushInfo, callback);
    }

    /**
     * Sends to the group when groupID is set, else to receiver. The sender joins the group. An
     * online-only message reaches nobody here (nobody else is online), so it is not stored.
     * Answers the message ID, or null on error.
     */
    String send(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                V2TIMOfflinePushInfo offlinePushInfo, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        String user = manager.getLoginUser();
        if (V2TIMManager.failIfLoggedOut(user, null, callback)) {
            return null;
        }
        String error = null;
        V2TIMConversation conversation = null;
        boolean isNew = false;
        if (message == null) {
            error = "message is null";
        } else if (TextUtils.isEmpty(receiver) && TextUtils.isEmpty(groupID)) {
            error = "no receiver and no group";
        } else {
            synchronized (V2TIMManager.LOCK) {
                if (message.status != V2TIMMessage.STATUS_CREATED) {
                    error = "message was already sent";
                } else {
                    message.sender = user;
                    if (!TextUtils.isEmpty(groupID)) {
                        message.groupID = groupID;
                        manager.membersOf(groupID, true).add(user);
                    } else {
                        message.receiver = receiver;
                    }
                    message.priority = priority;
                    message.offlinePushInfo = offlinePushInfo;
                    message.timestamp = System.currentTimeMillis() / 1000;
                    message.seq = manager.nextSeq();
                    message.status = V2TIMMessage.STATUS_SENT;
                    message.readBy.add(user);
                    if (!onlineUserOnly) {
                        String conversationID = V2TIMConversationManager.conversationIdOf(message, user);
                        isNew = V2TIMConversationManager.messagesOf(conversationID, user).isEmpty();
                        manager.messages.add(message);
                        conversation = V2TIMConversationManager.snapshot(conversationID, user);
                    }
                }
            }
        }
        if (error != null) {
            if (callback != null) {
                callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, error);
            }
            return null;
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
        if (conversation != null) {
            V2TIMManager.getConversationManager().notifyConversation(conversation, isNew);
        }
        return message.getMsgID();
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("c2c_" + userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_" + groupID, count, lastMsg, callback);
    }

    /**
     * Newest first: up to count messages older than lastMsg (from the newest when it is null).
     */
    private void history(String conversationID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (V2TIMManager.failIfLoggedOut(user, null, callback)) {
            return;
        }
        if (count <= 0) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "count must be positive");
            return;
        }
        List<V2TIMMessage> page = new ArrayList<>();
        synchronized (V2TIMManager.LOCK) {
            List<V2TIMMessage> all = V2TIMConversationManager.messagesOf(conversationID, user);
            for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
                V2TIMMessage message = all.get(i);
                if (lastMsg == null || message.seq < lastMsg.seq) {
                    page.add(message);
                }
            }
        }
        callback.onSuccess(page);
    }

    /**
     * The group's history when the option names a group, else the one-to-one history with its user;
     * newest first, from the newest.
     */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (!TextUtils.isEmpty(option.groupID)) {
            history("group_" + option.groupID, option.count, null, callback);
        } else if (!TextUtils.isEmpty(option.userID)) {
            history("c2c_" + option.userID, option.count, null, callback);
        } else {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "option names no conversation");
        }
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager.getConversationManager().markAsRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        V2TIMManager.getConversationManager().markAsRead("group_" + groupID, callback);
    }

    /**
     * Only the sender may revoke a sent message; it stays in history marked as revoked.
     */
    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (V2TIMManager.failIfLoggedOut(user, callback, null)) {
            return;
        }
        V2TIMConversation conversation = null;
        synchronized (V2TIMManager.LOCK) {
            // No time limit applies here, whereas the IM service only lets a message be revoked
            // within a limited time after it was sent.
            if (msg != null && user.equals(msg.sender) && msg.status == V2TIMMessage.STATUS_SENT
                    && V2TIMManager.getInstance().messages.contains(msg)) {
                msg.status = V2TIMMessage.STATUS_REVOKED;
                conversation = V2TIMConversationManager.snapshot(V2TIMConversationManager.conversationIdOf(msg, user), user);
            }
        }
        V2TIMManager.answer(callback, conversation != null, "not a sent message of this user");
        if (conversation != null) {
            V2TIMManager.getConversationManager().notifyConversation(conversation, false);
        }
    }
}
