// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// Maven Central's com.tencent.imsdk:imsdk 5.1.62 lacks calls the app makes (getTotalUnreadMessageCount)
// and does its work in Android-only native libraries. Here the IM "server" is a store inside the process:
// login records the user, sent messages are kept, and history, conversations and unread counts are
// answered from them. Callbacks run at once on the caller's thread.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    /** Guards the store: messages, groups, profiles and the sequence counter. */
    static final Object LOCK = new Object();

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMSignalingManager SIGNALING_MANAGER = new V2TIMSignalingManager();

    /** Every sent message, oldest first. */
    final List<V2TIMMessage> messages = new ArrayList<>();
    private final Map<String, Set<String>> groupMembers = new HashMap<>();
    private final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    private final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    private long lastSeq;

    private volatile String loginUser;
    private V2TIMSDKConfig config;
    private V2TIMSDKListener sdkListener;
    private V2TIMGroupListener groupListener;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return SIGNALING_MANAGER;
    }

    /**
     * The local store needs no network, so the listener hears the connection succeed at once.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        this.config = config;
        this.sdkListener = listener;
        if (listener != null) {
            listener.onConnecting();
            listener.onConnectSuccess();
        }
        return true;
    }

    /**
     * There is no key here to check a signature against, so any non-empty user ID logs in,
     * replacing the user logged in before.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID)) {
            if (callback != null) {
                callback.onError(ERR_INVALID_PARAMETERS, "userID is empty");
            }
            return;
        }
        loginUser = userID;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Calls onError and answers true when nobody is logged in.
     */
    static boolean failIfLoggedOut(String user, V2TIMCallback callback, V2TIMValueCallback<?> valueCallback) {
        if (user != null) {
            return false;
        }
        if (callback != null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
        }
        if (valueCallback != null) {
            valueCallback.onError(ERR_NOT_LOGGED_IN, "not logged in");
        }
        return true;
    }

    /**
     * Members of a group; with create, a group not seen before is made empty. Call under LOCK.
     */
    Set<String> membersOf(String groupID, boolean create) {
        Set<String> members = groupMembers.get(groupID);
        if (members == null && create) {
            members = new HashSet<>();
            groupMembers.put(groupID, members);
        }
        return members;
    }

    /** Call under LOCK. */
    long nextSeq() {
        return ++lastSeq;
    }

    /**
     * The creator becomes the first member. An empty groupID gets a generated one.
     */
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        String user = loginUser;
        if (failIfLoggedOut(user, null, callback)) {
            return;
        }
        String id = TextUtils.isEmpty(groupID) ? "group-" + UUID.randomUUID() : groupID;
        boolean created;
        synchronized (LOCK) {
            created = membersOf(id, false) == null;
            if (created) {
                membersOf(id, true).add(user);
            }
        }
        if (callback == null) {
            return;
        }
        if (created) {
            callback.onSuccess(id);
        } else {
            callback.onError(ERR_INVALID_PARAMETERS, "group already exists: " + id);
        }
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        String user = loginUser;
        if (failIfLoggedOut(user, callback, null)) {
            return;
        }
        boolean found;
        synchronized (LOCK) {
            Set<String> members = membersOf(groupID, false);
            found = members != null;
            if (found) {
                members.add(user);
            }
        }
        answer(callback, found, "group not found: " + groupID);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        String user = loginUser;
        if (failIfLoggedOut(user, callback, null)) {
            return;
        }
        boolean wasMember;
        synchronized (LOCK) {
            Set<String> members = membersOf(groupID, false);
            wasMember = members != null && members.remove(user);
        }
        answer(callback, wasMember, "not a member of group: " + groupID);
    }

    static void answer(V2TIMCallback callback, boolean ok, String error) {
        if (callback == null) {
            return;
        }
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onError(ERR_INVALID_PARAMETERS, error);
        }
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        this.groupListener = listener;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        String user = loginUser;
        if (failIfLoggedOut(user, callback, null)) {
            return;
        }
        synchronized (LOCK) {
            profiles.put(user, info);
        }
        if (callback != null) {
            callback.onSuccess();
        }
        if (sdkListener != null) {
            sdkListener.onSelfInfoUpdated(info);
        }
    }

    /** The profile the user stored with setSelfInfo, or null. */
    V2TIMUserFullInfo profileOf(String userID) {
        synchronized (LOCK) {
            return userID == null ? null : profiles.get(userID);
        }
    }

    /**
     * Answers the profiles stored by setSelfInfo; users who never set one are left out.
     */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (failIfLoggedOut(loginUser, null, callback)) {
            return;
        }
        List<V2TIMUserFullInfo> infos = new ArrayList<>();
        synchronized (LOCK) {
            if (userIDList != null) {
                for (String userID : userIDList) {
                    V2TIMUserFullInfo info = profiles.get(userID);
                    if (info != null) {
                        infos.add(info);
                    }
                }
            }
        }
        callback.onSuccess(infos);
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGE_MANAGER.send(MESSAGE_MANAGER.createTextMessage(text), userID, null, 0, false, null, callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGE_MANAGER.send(MESSAGE_MANAGER.createCustomMessage(customData), userID, null, 0, false, null, callback);
    }

    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGE_MANAGER.send(MESSAGE_MANAGER.createTextMessage(text), null, groupID, priority, false, null, callback);
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGE_MANAGER.send(MESSAGE_MANAGER.createCustomMessage(customData), null, groupID, priority, false, null, callback);
    }

    /**
     * Nobody else sends in this process, so simple-message listeners are kept but never called.
     */
    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.remove(listener);
    }
}
