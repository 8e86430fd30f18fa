// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// a message, created by V2TIMMessageManager and kept in the in-process store once sent.
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class V2TIMMessage {
    static final int ELEM_TEXT = 1;
    static final int ELEM_CUSTOM = 2;
    static final int ELEM_IMAGE = 3;
    static final int ELEM_SOUND = 4;
    static final int ELEM_VIDEO = 5;
    static final int ELEM_FILE = 6;
    static final int ELEM_LOCATION = 7;
    static final int ELEM_FACE = 8;

    static final int STATUS_CREATED = 1;
    static final int STATUS_SENT = 2;
    static final int STATUS_REVOKED = 6;

    private final String msgID = UUID.randomUUID().toString();
    private final long random = (long) (Math.random() * Integer.MAX_VALUE);
    private final int elemType;
    private final V2TIMElem elem;
    private final List<String> groupAtUserList;

    // Filled in when the message is sent.
    String sender;
    String receiver;
    String groupID;
    int priority;
    long seq;
    long timestamp;
    int status = STATUS_CREATED;
    V2TIMOfflinePushInfo offlinePushInfo;
    final Set<String> readBy = ConcurrentHashMap.newKeySet();

    V2TIMMessage(int elemType, V2TIMElem elem, List<String> groupAtUserList) {
        this.elemType = elemType;
        this.elem = elem;
        this.groupAtUserList = groupAtUserList;
    }

    private V2TIMElem elemOf(int type) {
        return elemType == type ? elem : null;
    }

    private static String loginUser() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    public String getMsgID() {
        return msgID;
    }

    public String getGroupID() {
        return groupID;
    }

    /**
     * For a one-to-one message, the other party as seen by the logged-in user.
     */
    public String getUserID() {
        if (groupID != null || receiver == null) {
            return null;
        }
        return receiver.equals(loginUser()) ? sender : receiver;
    }

    public String getSender() {
        return sender;
    }

    private V2TIMUserFullInfo senderProfile() {
        return V2TIMManager.getInstance().profileOf(sender);
    }

    // The stand-in keeps no custom data on messages, no friend remarks and no group name cards.
    public String getCloudCustomData() {
        return null;
    }

    // The sender's nick name and face url, as the sender's profile (setSelfInfo) holds them now.
    public String getFaceUrl() {
        V2TIMUserFullInfo profile = senderProfile();
        return profile == null ? null : profile.faceUrl;
    }

    public String getFriendRemark() {
        return null;
    }

    public String getLocalCustomData() {
        return null;
    }

    public String getNameCard() {
        return null;
    }

    public String getNickName() {
        V2TIMUserFullInfo profile = senderProfile();
        return profile == null ? null : profile.nickName;
    }

    public int getLocalCustomInt() {
        return 0;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMElem getTextElem() {
        return elemOf(ELEM_TEXT);
    }

    public V2TIMElem getCustomElem() {
        return elemOf(ELEM_CUSTOM);
    }

    public V2TIMElem getImageElem() {
        return elemOf(ELEM_IMAGE);
    }

    public V2TIMElem getSoundElem() {
        return elemOf(ELEM_SOUND);
    }

    public V2TIMElem getVideoElem() {
        return elemOf(ELEM_VIDEO);
    }

    public V2TIMElem getFileElem() {
        return elemOf(ELEM_FILE);
    }

    public V2TIMElem getLocationElem() {
        return elemOf(ELEM_LOCATION);
    }

    public V2TIMElem getFaceElem() {
        return elemOf(ELEM_FACE);
    }

    // No group tips are made by the stand-in.
    public V2TIMElem getGroupTipsElem() {
        return null;
    }

    public List<String> getGroupAtUserList() {
        return groupAtUserList;
    }

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }

    public int getPriority() {
        return priority;
    }

    public long getRandom() {
        return random;
    }

    public long getSeq() {
        return seq;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(loginUser());
    }

    public boolean isRead() {
        String user = loginUser();
        return user != null && readBy.contains(user);
    }

    public boolean isPeerRead() {
        return receiver != null && readBy.contains(receiver);
    }
}
