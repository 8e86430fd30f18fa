/*
 * Flattens an IM SDK V2TIMMessage into a plain object of public fields, so callers can read or
 * store message data without holding the SDK type. copyData is the only behavior: it calls each
 * getter once and writes the matching field, and it turns every element object and the offline
 * push info into its toString text. Nothing is computed or validated, so the object is only as
 * current as the last copyData call.
 */
package com.calvario.sdk.tim.model;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public class HDIMMessage {
    public String msgID;
    public String groupID;
    public String userID;
    public String cloudCustomData;
    public String faceUrl;
    public String friendRemark;
    public String localCustomData;
    public String nameCard;
    public String nickName;
    public String sender;
    /**
     * Each element field and offlinePushInfo holds the element's toString text, or an empty string
     * when the message has no such element, so after copyData an empty string, not null, marks
     * absence.
     */
    public String customElem;
    public int elemType;
    public String faceElem;
    public String fileElem;
    public List<String> groupAtUserList;
    public String groupTipsElem;
    public String imageElem;
    public int localCustomInt;
    public String locationElem;
    public String offlinePushInfo;
    public int priority;
    public long random;
    public long seq;
    public String soundElem;
    public int status;
    public String textElem;
    public long timestamp;
    public String videoElem;
    public boolean isPeerRead;
    public boolean isRead;
    public boolean isSelf;

    //复制数据
    public void copyData(V2TIMMessage v2Message) {
        // The getters run in field order inside one try block. If one of them throws, the fields
        // set before it keep their new values and the later ones keep what they held before, which
        // leaves a mix of two messages. A null v2Message fails on the first getter, so the object
        // stays unchanged.
        try {
            this.msgID = v2Message.getMsgID();
            this.groupID = v2Message.getGroupID();
            this.userID = v2Message.getUserID();
            this.cloudCustomData = v2Message.getCloudCustomData();
            this.faceUrl = v2Message.getFaceUrl();
            this.friendRemark = v2Message.getFriendRemark();
            this.localCustomData = v2Message.getLocalCustomData();
            this.nameCard = v2Message.getNameCard();
            this.nickName = v2Message.getNickName();
            this.sender = v2Message.getSender();
            this.customElem = v2Message.getCustomElem() != null ? v2Message.getCustomElem().toString() : "";
            this.elemType = v2Message.getElemType();
            this.faceElem = v2Message.getFaceElem() != null ? v2Message.getFaceElem().toString() : "";
            this.fileElem = v2Message.getFileElem() != null ? v2Message.getFileElem().toString() : "";
            // Stores the list the getter returns as is; this method does not copy it.
            this.groupAtUserList = v2Message.getGroupAtUserList();
            this.groupTipsElem = v2Message.getGroupTipsElem() != null ? v2Message.getGroupTipsElem().toString() : "";
            this.imageElem = v2Message.getImageElem() != null ? v2Message.getImageElem().toString() : "";
            this.localCustomInt = v2Message.getLocalCustomInt();
            this.locationElem = v2Message.getLocationElem() != null ? v2Message.getLocationElem().toString() : "";
            this.offlinePushInfo = v2Message.getOfflinePushInfo() != null ? v2Message.getOfflinePushInfo().toString() : "";
            this.priority = v2Message.getPriority();
            this.random = v2Message.getRandom();
            this.seq = v2Message.getSeq();
            this.soundElem = v2Message.getSoundElem() != null ? v2Message.getSoundElem().toString() : "";
            this.status = v2Message.getStatus();
            this.textElem = v2Message.getTextElem() != null ? v2Message.getTextElem().toString() : "";
            this.timestamp = v2Message.getTimestamp();
            this.videoElem = v2Message.getVideoElem() != null ? v2Message.getVideoElem().toString() : "";
            this.isPeerRead = v2Message.isPeerRead();
            this.isRead = v2Message.isRead();
            this.isSelf = v2Message.isSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
