/*
 * Wraps the V2TIMManager SDK and its conversation, message and signaling managers behind one
 * shared object, adding login handling, event forwarding, a group-history cursor and a message
 * cache. initIM starts the SDK with an app ID and log level picked from the HDBaseConfig
 * environment. On each connect success it calls addListener, which turns conversation and message
 * events into JSON sent to the notify and log listeners held by HDBaseConfig. login(userId)
 * fetches a signature through HDTimConfig's IMUserSigRpcImp and hands it to the signature
 * overload. The fields userId, status, groupLastMsg and messageCache are shared by all callers of
 * the instance.
 */
package com.calvario.sdk.tim.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.env.HDLog;
import com.calvario.sdk.tim.config.HDTimConfig;
import com.calvario.sdk.tim.listener.HDV2TIMCallback;
import com.calvario.sdk.tim.listener.HDV2TIMValueCallback;
import com.calvario.sdk.tim.listener.IMConnectListener;
import com.calvario.sdk.tim.listener.IMUserSigListener;
import com.calvario.sdk.tim.model.HDIMMessage;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Apart from login, logout, addListener, initIM, getGroupHistoryMessageList, addSimpleMsgListener
 * and the cache methods, each method hands its arguments and callback straight to the SDK and
 * returns whatever the SDK returns. Results and errors of those calls arrive only through the SDK
 * callbacks.
 */
public class HDTencentImManager {

    // SDKAppID of the online environment
    private static final int SDK_APP_ID_ONLINE = 0;
    // SDKAppID of the non-online environments
    private static final int SDK_APP_ID_TEST = 0;

    /**
     * Created lazily by getInstance, but public and assignable. The constructor is also public, so
     * callers can make further instances, each with its own userId, cursor and cache.
     */
    public static HDTencentImManager instance;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static HDTencentImManager getInstance() {
        if (instance == null) {
            synchronized (HDTencentImManager.class) {
                if (instance == null) {
                    instance = new HDTencentImManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs init, so the message cache map exists before any cache method is called.
     */
    public HDTencentImManager() {
        this.init();
    }

    private void init() {
        this.checkCacheMessage();
    }

    /**
     * Holds the user whose login was last requested. It is set before the SDK answers, and logout
     * clears it only if it is unchanged. status, below it, holds the name of the last connection
     * event seen by the initIM listener.
     */
    public String userId;
    public String status;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * Sends the entry to the HDBaseConfig log listener and drops it when none is set. The data
     * argument may be null, as logout passes it.
     */
    private void log(String key, String value, JSONObject data) {
        if (HDBaseConfig.getInstance().getLogListener() != null) {
            HDBaseConfig.getInstance().getLogListener().log(key, value, data);
        }
    }

    /**
     * Works like log, but for the notify listener, which receives the event key and its JSON
     * payload.
     */
    private void notifyMessage(String key, JSONObject data) {
        if (HDBaseConfig.getInstance().getNotifyListener() != null) {
            HDBaseConfig.getInstance().getNotifyListener().notify(key, data);
        }
    }

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        V2TIMManager.getInstance().createGroup(groupType, groupID, groupName, callback);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        V2TIMManager.getInstance().joinGroup(groupID, message, callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        V2TIMManager.getInstance().quitGroup(groupID, callback);
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        V2TIMManager.getInstance().setGroupListener(listener);
    }

    /**
     * Both login overloads compare this value with V2TIM_STATUS_LOGINING, so that a second login
     * cannot start while one is in progress.
     */
    public int getLoginStatus() {
        return V2TIMManager.getInstance().getLoginStatus();
    }

    public String getLoginUser() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        V2TIMManager.getInstance().getUsersInfo(userIDList, callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return V2TIMManager.getInstance().sendC2CCustomMessage(customData, userID, callback);
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return V2TIMManager.getInstance().sendC2CTextMessage(text, userID, callback);
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return V2TIMManager.getInstance().sendGroupCustomMessage(customData, groupID, priority, callback);
    }

    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return V2TIMManager.getInstance().sendGroupTextMessage(text, groupID, priority, callback);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        V2TIMManager.getInstance().setSelfInfo(info, callback);
    }

    /**
     * If a login is already in progress, this reports code -1 with a fixed description to the
     * callback and does not call the SDK. The callback may be null; every branch checks for it.
     */
    public void login(String userID, String userSig, HDV2TIMCallback callback) {
        if (getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINING) {
            if (callback != null) {
                callback.onError(-1, "正在登陆中状态");
            }
            return;
        }

        // The SDK callback captures this object and adds errorCode and errorMsg to it. The error
        // log entry therefore carries the userId together with the failure details.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userID);

        // The field is set before the SDK replies and is not reset on failure, so getUserId
        // returns the attempted user even after a failed login.
        setUserId(userID);

        log("IM_LOGIN", "android_log", jsonObject);

        V2TIMManager.getInstance().login(userID, userSig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                HDLog.e("login error:" + desc);

                jsonObject.put("errorCode", code);
                jsonObject.put("errorMsg", desc);

                log("IM_LOGIN_ERROR", "android_log", jsonObject);

                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                HDLog.e("login success");
                log("IM_LOGIN_SUCCESS", "android_log", jsonObject);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Requests a signature for the user, then calls the signature overload with a null callback,
     * so the outcome shows up only in the log entries. If no IMUserSigRpcImp is configured,
     * nothing is sent to the SDK, but userId has already been replaced.
     */
    public void login(String userId) {

        if (getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINING) {
            return;
        }

        // A logout is issued only when a different user was set. Example: the field holds "a" and
        // this is called with "b". logout("a") starts and userId becomes "b" at once, so when
        // logout succeeds it finds "b" and does not clear it.
        if (!TextUtils.isEmpty(this.userId) && !TextUtils.equals(this.userId, userId)) {
            this.logout();
        }

        this.setUserId(userId);

        if (HDTimConfig.getInstance().getUserSigRpcImp() != null) {
            HDTimConfig.getInstance().getUserSigRpcImp().request(this.getUserId(), new IMUserSigListener() {
                @Override
                public void onSuccess(String userId, String userSig) {
                    // An empty signature ends the attempt with no log entry or callback. onFail
                    // below also does nothing.
                    if (TextUtils.isEmpty(userSig)) {
                        return;
                    }
                    // The user ID is read from the field when the signature arrives, not from the
                    // listener's userId argument. If another login(userId) changed the field in
                    // the meantime, the current field value is used with this signature.
                    login(getUserId(), userSig, null);
                }

                @Override
                public void onFail(String userId, String userSig) {

                }
            });

        }
    }

    /**
     * Captures the user at call time. On success the field is cleared only if it still holds that
     * user, so a login for someone else started during the logout keeps its ID. On failure the
     * error is logged and userId is left as it was.
     */
    public void logout() {
        final String logoutUserId = this.userId;
        log("IM_LOGOUT", "android_log", null);
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                JSONObject data = new JSONObject();
                data.put("errorCode", code);
                data.put("errorMsg", desc);
                log("IM_LOGOUT_ERROR", "android_log", data);
            }

            @Override
            public void onSuccess() {
                if (TextUtils.equals(getUserId(), logoutUserId)) {
                    setUserId(null);
                }
                log("IM_LOGOUT_SUCCESS", "android_log", null);
            }
        });
    }

    /**
     * Both listeners are created once and then reused, so repeated addListener calls register the
     * same objects.
     */
    public V2TIMConversationListener conversationListener;
    public V2TIMAdvancedMsgListener advancedMsgListener;

    /**
     * Runs on every connect success. The conversation listener is set again, replacing any earlier
     * one. An existing advanced message listener is removed before being added again, so it is
     * never registered twice. Each event produces a JSON object whose event-name key names the
     * event.
     */
    public void addListener() {

        if (conversationListener == null) {
            conversationListener = new V2TIMConversationListener() {
                @Override
                public void onSyncServerStart() {
                    super.onSyncServerStart();
                    JSONObject data = new JSONObject();
                    data.put("event-name", "onSyncServerStart");
                    notifyMessage("IM_CONVERSATION_NOTIFY", data);
                    log("IM_CONVERSATION_CHANGE", "android_log", data);
                }

                @Override
                public void onSyncServerFinish() {
                    super.onSyncServerFinish();
                    JSONObject data = new JSONObject();
                    data.put("event-name", "onSyncServerFinish");
                    notifyMessage("IM_CONVERSATION_NOTIFY", data);
                    log("IM_CONVERSATION_CHANGE", "android_log", data);
                }

                @Override
                public void onSyncServerFailed() {
                    super.onSyncServerFailed();
                    JSONObject data = new JSONObject();
                    data.put("event-name", "onSyncServerFailed");
                    notifyMessage("IM_CONVERSATION_NOTIFY", data);
                    log("IM_CONVERSATION_CHANGE", "android_log", data);
                }

                @Override
                public void onNewConversation(List<V2TIMConversation> conversationList) {
                    super.onNewConversation(conversationList);
                    JSONObject data = new JSONObject();
                    data.put("event-name", "onNewConversation");
                    // count is the list size, or 0 for a null list. unreadCount is added only for
                    // a non-empty list, and null entries are skipped. Example: two conversations
                    // with 3 and 4 unread give count 2 and unreadCount 7. An empty list gives
                    // count 0 and no unreadCount key.
                    data.put("count", conversationList == null ? 0 : conversationList.size());
                    try {
                        if (conversationList != null && conversationList.size() > 0) {
                            int unreadCount = 0;
                            for (V2TIMConversation conversation : conversationList) {
                                if (conversation != null) {
                                    unreadCount += conversation.getUnreadCount();
                                }
                            }
                            data.put("unreadCount", unreadCount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notifyMessage("IM_CONVERSATION_NOTIFY", data);

                    log("IM_CONVERSATION_CHANGE", "android_log", data);
                }

                @Override
                public void onConversationChanged(List<V2TIMConversation> conversationList) {
                    super.onConversationChanged(conversationList);
                    JSONObject data = new JSONObject();
                    data.put("event-name", "onConversationChanged");
                    // Uses the same count and unreadCount aggregation as onNewConversation,
                    // applied to the changed conversations.
                    data.put("count", conversationList == null ? 0 : conversationList.size());
                    try {
                        if (conversationList != null && conversationList.size() > 0) {
                            int unreadCount = 0;
                            for (V2TIMConversation conversation : conversationList) {
                                if (conversation != null) {
                                    unreadCount += conversation.getUnreadCount();
                                }
                            }
                            data.put("unreadCount", unreadCount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notifyMessage("IM_CONVERSATION_NOTIFY", data);
                    log("IM_CONVERSATION_CHANGE", "android_log", data);
                }

                @Override
                public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                    super.onTotalUnreadMessageCountChanged(totalUnreadCount);
                    JSONObject data = new JSONObject();
                    data.put("event-name", "onTotalUnreadMessageCountChanged");
                    // The total is stored as a string under count. Unlike the other conversation
                    // events, this one is notified but not logged.
                    data.put("count", String.valueOf(totalUnreadCount));
                    notifyMessage("IM_CONVERSATION_NOTIFY", data);
                }
            };

        }
        V2TIMManager.getConversationManager().setConversationListener(conversationListener);

        if (advancedMsgListener == null) {
            advancedMsgListener = new V2TIMAdvancedMsgListener() {
                @Override
                public void onRecvMessageRevoked(String msgID) {
                    super.onRecvMessageRevoked(msgID);
                    JSONObject data = new JSONObject();
                    data.put("event-name", "onRecvMessageRevoked");
                    // Message events go to the notify listener under IM_MESSAGE_NOTIFY and are
                    // logged as IM_ADVANCED_CHANGE.
                    data.put("msgID", msgID);
                    notifyMessage("IM_MESSAGE_NOTIFY", data);

                    log("IM_ADVANCED_CHANGE", "android_log", data);
                }

                @Override
                public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                    super.onRecvC2CReadReceipt(receiptList);
                    JSONObject data = new JSONObject();
                    data.put("event-name", "onRecvNewMessage");
                    // Only the number of receipts is forwarded, not their contents. A null list
                    // counts as 0.
                    data.put("count", receiptList == null ? 0 : receiptList.size());
                    notifyMessage("IM_MESSAGE_NOTIFY", data);

                    log("IM_ADVANCED_CHANGE", "android_log", data);
                }

                @Override
                public void onRecvNewMessage(V2TIMMessage msg) {
                    super.onRecvNewMessage(msg);

                    // The SDK message is copied into an HDIMMessage and serialized with fastjson.
                    // The notify listener therefore receives the message as JSON text nested
                    // inside the event object.
                    HDIMMessage hdimMessage = new HDIMMessage();
                    hdimMessage.copyData(msg);

                    JSONObject data = new JSONObject();
                    data.put("event-name", "onRecvNewMessage");
                    data.put("msg", JSON.toJSONString(hdimMessage));
                    notifyMessage("IM_MESSAGE_NOTIFY", data);

                    log("IM_ADVANCED_CHANGE", "android_log", data);
                }
            };
        } else {
            // This branch runs only when the listener already existed. On the first call it has
            // just been created and has nothing to remove.
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener);
        }

        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener);
    }

    /**
     * nextSeq and count are paging values passed through unchanged. The next page comes from
     * whatever the SDK returns in V2TIMConversationResult.
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, count, callback);
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMManager.getConversationManager().getConversation(conversationID, callback);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(callback);
    }

    /**
     * The online environment uses error-level SDK logging. Any other environment type switches to
     * the test app ID and debug logging. The SDK is given the application context from
     * HDBaseConfig. This listener is the only place where status changes.
     */
    public void initIM(IMConnectListener listener) {

        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_ERROR);

        int sdkAppId = SDK_APP_ID_ONLINE;

        if (HDBaseConfig.getInstance().getHdEnv().getEnvType() != HDEnv.ONLINE.getEnvType()) {
            sdkAppId = SDK_APP_ID_TEST;
            config.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_DEBUG);
        }

        // All connection callbacks share this one object, so keys pile up across events. Example:
        // after onConnectFailed adds code and error, a later onConnectSuccess still sends code and
        // error, with only status overwritten.
        final JSONObject jsonObject = new JSONObject();

        V2TIMManager.getInstance().initSDK(HDBaseConfig.getInstance().getApplication().getApplicationContext(), sdkAppId, config, new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
                super.onConnecting();
                status = "onConnecting";
                HDLog.e(status);

                jsonObject.put("status", status);

                log("IM_STATUS", "android_log", jsonObject);
                notifyMessage("IM_STATUS_NOTIFY", jsonObject);
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();

                // Event forwarding is registered before status changes and before the caller's
                // listener runs, so it is already active inside listener.onSuccess.
                addListener();

                status = "onConnectSuccess";
                HDLog.e(status);

                jsonObject.put("status", status);

                // The caller's listener hears only about success. Failures, kicks and signature
                // expiry reach it only through the IM_STATUS_NOTIFY notifications.
                if (listener != null) {
                    listener.onSuccess();
                }

                log("IM_STATUS", "android_log", jsonObject);
                notifyMessage("IM_STATUS_NOTIFY", jsonObject);

            }

            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);

                status = "onConnectFailed";
                HDLog.e(status);

                jsonObject.put("status", status);
                jsonObject.put("code", code);
                jsonObject.put("error", error);

                log("IM_STATUS", "android_log", jsonObject);
                notifyMessage("IM_STATUS_NOTIFY", jsonObject);

            }

            @Override
            public void onKickedOffline() {
                // Kicks and signature expiry are only recorded, logged and notified. Nothing here
                // starts a new login; login(userId) would fetch a fresh signature.
                super.onKickedOffline();

                status = "onKickedOffline";
                HDLog.e(status);

                jsonObject.put("status", status);

                log("IM_STATUS", "android_log", jsonObject);
                notifyMessage("IM_STATUS_NOTIFY", jsonObject);

            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();

                status = "onUserSigExpired";
                HDLog.e(status);

                jsonObject.put("status", status);

                log("IM_STATUS", "android_log", jsonObject);
                notifyMessage("IM_STATUS_NOTIFY", jsonObject);

            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);

                status = "onSelfInfoUpdated";
                HDLog.e(status);
                jsonObject.put("status", status);

                log("IM_STATUS", "android_log", jsonObject);
                notifyMessage("IM_STATUS_NOTIFY", jsonObject);
            }
        });
    }

    /**
     * The caller supplies the lastMsg anchor here. The group variant below keeps its own cursor
     * instead.
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userID, count, lastMsg, callback);
    }


    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().markGroupMessageAsRead(groupID, callback);
    }

    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        return V2TIMManager.getMessageManager().createTextAtMessage(text, atUserList);
    }

    /**
     * A null listener is ignored when adding. removeSimpleMsgListener passes its argument to the
     * SDK without a check.
     */
    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener == null) {
            return;
        }
        V2TIMManager.getInstance().addSimpleMsgListener(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        V2TIMManager.getInstance().removeSimpleMsgListener(listener);
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return V2TIMManager.getMessageManager().createTextMessage(text);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return V2TIMManager.getMessageManager().createCustomMessage(data);
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return V2TIMManager.getMessageManager().createImageMessage(imagePath);
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return V2TIMManager.getMessageManager().createSoundMessage(soundPath, duration);
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        return V2TIMManager.getMessageManager().createVideoMessage(videoFilePath, type, duration, snapshotPath);
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        return V2TIMManager.getMessageManager().createFileMessage(filePath, fileName);
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        return V2TIMManager.getMessageManager().createLocationMessage(desc, longitude, latitude);
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        return V2TIMManager.getMessageManager().createFaceMessage(index, data);
    }

    public void sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager.getMessageManager().sendMessage(message, receiver, groupID, priority, onlineUserOnly, offlinePushInfo, callback);
    }

    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager.getMessageManager().getHistoryMessageList(option, callback);
    }

    /**
     * 获取会话历史，只针对与群，并不能针对与会话
     */

    public V2TIMMessage groupLastMsg;

    /**
     * groupLastMsg is the paging cursor. refresh clears it, and a successful non-empty page moves
     * it to that page's last message, so the next call continues after it. Example: a refresh call
     * with count 20 returning 20 messages sets the cursor to the 20th. An empty page or an error
     * leaves it unchanged. The cursor is not tied to a groupID, so changing groups without refresh
     * continues from the previous group's message.
     */
    public void getGroupHistoryMessageList(String groupID, int count, boolean refresh, HDV2TIMValueCallback<List<V2TIMMessage>> callback) {

        if (refresh) {
            groupLastMsg = null;
        }

        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupID, count, groupLastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (v2TIMMessages != null && v2TIMMessages.size() > 0) {
                    groupLastMsg = v2TIMMessages.get(v2TIMMessages.size() - 1);
                }
                if (callback != null) {
                    callback.onSuccess(v2TIMMessages);
                }
            }
        });
    }

    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().revokeMessage(msg, callback);
    }

    public void addSignalingListener(V2TIMSignalingListener listener) {
        V2TIMManager.getSignalingManager().addSignalingListener(listener);
    }

    /**
     * Maps caller-chosen keys to messages. The constructor creates it, and each accessor recreates
     * it if it is null.
     */
    public HashMap<String, V2TIMMessage> messageCache;

    public void checkCacheMessage() {
        if (messageCache == null) {
            messageCache = new HashMap<>();
        }
    }

    /**
     * A null message is ignored and any entry already under the key stays. A repeated key replaces
     * the stored message. HashMap also accepts a null key.
     */
    public void addCacheMessage(String key, V2TIMMessage message) {

        this.checkCacheMessage();

        if (message == null) return;

        messageCache.put(key, message);
    }

    /**
     * Returns true only when an entry existed and was removed.
     */
    public boolean removeCacheMessage(String key) {
        this.checkCacheMessage();
        if (messageCache.containsKey(key)) {
            messageCache.remove(key);
            return true;
        }
        return false;
    }

    /**
     * Returns null when the key is absent, the same result as a stored null would give.
     */
    public V2TIMMessage getCacheMessage(String key) {
        this.checkCacheMessage();
        if (messageCache.containsKey(key)) {
            return messageCache.get(key);
        }
        return null;
    }

    public void removeSignalingListener(V2TIMSignalingListener listener) {
        V2TIMManager.getSignalingManager().removeSignalingListener(listener);
    }
}
