// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// the query of getHistoryMessageList: a one-to-one (userID) or group (groupID) conversation and a count.
package com.tencent.imsdk.v2;

public class V2TIMMessageListGetOption {
    String userID;
    String groupID;
    int count;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
