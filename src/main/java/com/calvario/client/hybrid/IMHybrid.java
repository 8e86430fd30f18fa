package com.calvario.client.hybrid;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.model.IMConversationParams;
import com.calvario.client.model.IMHistoryMessageParams;
import com.calvario.client.model.IMLoginParams;
import com.calvario.client.model.IMMessageParams;
import com.calvario.client.model.IMUserParams;
import com.calvario.client.util.HDRandomIdUtil;
import com.calvario.sdk.env.HDLog;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.tim.listener.HDV2TIMCallback;
import com.calvario.sdk.tim.listener.HDV2TIMValueCallback;
import com.calvario.sdk.tim.manager.HDTencentImManager;
import com.calvario.sdk.tim.model.HDIMMessage;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under the "tim" domain. A createXxxMessage call builds a message, stores it under a
 * random cacheId and returns that ID. sendMessage later looks the message up by that cacheId and
 * sends it.
 */
@HBDomain(name = "tim")
public class IMHybrid implements IHybrid {

    @HBMethod
    public void setSelfInfo(IHdHybridContext context) {
        IMUserParams params = JSON.parseObject(context.getParams(), IMUserParams.class);
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname(params.nickName);
        info.setFaceUrl(params.faceUrl);
        info.setSelfSignature(params.selfSignature);
        info.setGender(params.gender);
        info.setBirthday(params.birthday);
        info.setLevel(params.level);
        info.setRole(params.role);
        HDTencentImManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                context.onFail(code, desc);
            }

            @Override
            public void onSuccess() {
                context.onSuccess(null);
            }
        });
    }

    @HBMethod
    public void sendMessage(final IHdHybridContext context) {
        IMMessageParams params = JSON.parseObject(context.getParams(), IMMessageParams.class);
        // A cacheId is required. Without one the call fails with -1 before any lookup.
        if (params != null && !TextUtils.isEmpty(params.cacheId)) {
            // The object is final so the send callback can add "message" to it. The reply then
            // carries both the cacheId and the sent message.
            final JSONObject json = new JSONObject();
            json.put("cacheId", params.cacheId);
            //已缓存消息
            V2TIMMessage cacheMessage = HDTencentImManager.getInstance().getCacheMessage(params.cacheId);
            //发送消息
            HDTencentImManager.getInstance().sendMessage(cacheMessage, params.receiver, params.groupID, params.priority, params.onlineUserOnly, null, new V2TIMSendCallback<V2TIMMessage>() {
                @Override
                public void onProgress(int i) {

                }

                @Override
                public void onError(int code, String desc) {
                    // The SDK error code and text are passed to the page unchanged.
                    context.onFail(code, desc);
                }

                @Override
                public void onSuccess(V2TIMMessage message) {
                    //发送消息成功，返回cacheId和消息
                    try {
                        // If serialization throws, the success reply still goes out, holding only
                        // the cacheId.
                        HDIMMessage imMessage = new HDIMMessage();
                        imMessage.copyData(message);
                        json.put("message", JSON.toJSONString(message));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The cached message is removed only after a successful send. On error the
                    // entry stays, so the same cacheId can be sent again.
                    context.onSuccess(json.toJSONString());
                    //去掉缓存的消息
                    HDTencentImManager.getInstance().removeCacheMessage(params.cacheId);
                }
            });
        } else  {
            context.onFail(-1, "cacheId is null");
        }
    }

    @HBMethod
    public void getHistoryMessageList(final IHdHybridContext context) {
        IMHistoryMessageParams params = JSON.parseObject(context.getParams(), IMHistoryMessageParams.class);
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setUserID(params.userID);
        option.setGroupID(params.groupID);
        option.setCount(params.count);
        HDTencentImManager.getInstance().getHistoryMessageList(option, historyCallback(context));
    }

    @HBMethod
    public void getUsersInfo(final IHdHybridContext context) {
        IMUserParams params = JSON.parseObject(context.getParams(), IMUserParams.class);
        // params.userIDList is passed straight to the manager.
        HDTencentImManager.getInstance().getUsersInfo(params.userIDList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                context.onFail(code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                // Both branches reply with null, so no user data reaches the page.
                if (v2TIMUserFullInfos != null) {
                    context.onSuccess(null);
                } else {
                    context.onSuccess(null);
                }
            }
        });
    }

    @HBMethod
    public void getLoginUser(IHdHybridContext context) {
        JSONObject json = new JSONObject();
        // The manager's login user is put into the reply as returned.
        json.put("loginUser", HDTencentImManager.getInstance().getLoginUser());
        context.onSuccess(json.toJSONString());
    }

    @HBMethod
    public void getTotalUnreadMessageCount(final IHdHybridContext context) {
        HDTencentImManager.getInstance().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onError(int code, String desc) {
                context.onFail(code, desc);
            }

            @Override
            public void onSuccess(Long aLong) {
                JSONObject json = new JSONObject();
                // The count is sent as a string: 5 becomes "5", and a null Long becomes "null".
                json.put("unreadCount", String.valueOf(aLong));
                context.onSuccess(json.toJSONString());
            }
        });
    }

    @HBMethod
    public void createTextMessage(IHdHybridContext context) {
        IMMessageParams params = JSON.parseObject(context.getParams(), IMMessageParams.class);
        // A message counts as created only if it has a non-empty message ID. Otherwise the call
        // fails with -1.
        V2TIMMessage createMessage = HDTencentImManager.getInstance().createTextMessage(params.text);
        if (createMessage != null && !TextUtils.isEmpty(createMessage.getMsgID())) {
            final JSONObject json = new JSONObject();
            // The cacheId is a new random ID, separate from the SDK message ID. The page must pass
            // it back to sendMessage.
            String cacheId = HDRandomIdUtil.createIMMsgId();
            json.put("cacheId", cacheId);
            //存储消息
            try {
                HDIMMessage imMessage = new HDIMMessage();
                imMessage.copyData(createMessage);
                json.put("message", JSON.toJSONString(createMessage));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //保存
            HDTencentImManager.getInstance().addCacheMessage(cacheId, createMessage);
            // The message is stored before the reply so that an immediate sendMessage with this
            // cacheId can find it.
            context.onSuccess(json.toJSONString());
        } else {
            context.onFail(-1, "create message fail");
        }
    }

    @HBMethod
    public void createImageMessage(IHdHybridContext context) {
        IMMessageParams params = JSON.parseObject(context.getParams(), IMMessageParams.class);
        // Same flow as createTextMessage, built from params.imagePath.
        V2TIMMessage createMessage = HDTencentImManager.getInstance().createImageMessage(params.imagePath);
        if (createMessage != null && !TextUtils.isEmpty(createMessage.getMsgID())) {
            final JSONObject json = new JSONObject();
            String cacheId = HDRandomIdUtil.createIMMsgId();
            json.put("cacheId", cacheId);
            //存储消息
            try {
                HDIMMessage imMessage = new HDIMMessage();
                imMessage.copyData(createMessage);
                json.put("message", JSON.toJSONString(createMessage));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //保存
            HDTencentImManager.getInstance().addCacheMessage(cacheId, createMessage);
            context.onSuccess(json.toJSONString());
        } else {
            context.onFail(-1, "create message fail");
        }
    }

    @HBMethod
    public void createLocationMessage(IHdHybridContext context) {
        IMMessageParams params = JSON.parseObject(context.getParams(), IMMessageParams.class);
        // Same flow as createTextMessage, built from the description, longitude and latitude.
        V2TIMMessage createMessage = HDTencentImManager.getInstance().createLocationMessage(params.desc, params.longitude, params.latitude);
        if (createMessage != null && !TextUtils.isEmpty(createMessage.getMsgID())) {
            final JSONObject json = new JSONObject();
            String cacheId = HDRandomIdUtil.createIMMsgId();
            json.put("cacheId", cacheId);
            //存储消息
            try {
                HDIMMessage imMessage = new HDIMMessage();
                imMessage.copyData(createMessage);
                json.put("message", JSON.toJSONString(createMessage));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //保存
            HDTencentImManager.getInstance().addCacheMessage(cacheId, createMessage);
            context.onSuccess(json.toJSONString());
        } else {
            context.onFail(-1, "create message fail");
        }
    }

    @HBMethod
    public void sendC2CTextMessage(final IHdHybridContext context) {
        IMMessageParams params = JSON.parseObject(context.getParams(), IMMessageParams.class);
        // Both text and userID must be non-empty. Otherwise the call fails with -1 "params is
        // null".
        if (params != null && !TextUtils.isEmpty(params.text) && !TextUtils.isEmpty(params.userID)) {
            HDTencentImManager.getInstance().sendC2CTextMessage(params.text, params.userID, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    context.onFail(code, desc);
                }

                @Override
                public void onSuccess(V2TIMMessage message) {
                    // A null message or a serialization failure is still reported as success, with
                    // null data.
                    if (message != null) {
                        try {
                            String jsonStr = JSON.toJSONString(message);
                            context.onSuccess(jsonStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                            context.onSuccess(null);
                        }
                    } else {
                        context.onSuccess(null);
                    }
                }
            });
        } else {
            context.onFail(-1, "params is null");
        }
    }

    @HBMethod
    public void getC2CHistoryMessageList(final IHdHybridContext context) {
        IMHistoryMessageParams params = JSON.parseObject(context.getParams(), IMHistoryMessageParams.class);
        // The newest count messages with params.userID.
        HDTencentImManager.getInstance().getC2CHistoryMessageList(params.userID, params.count, null, historyCallback(context));
    }

    /**
     * Replies as getGroupHistoryMessageList does: the messages as HDIMMessage, in list order.
     */
    private V2TIMValueCallback<List<V2TIMMessage>> historyCallback(final IHdHybridContext context) {
        return new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                context.onFail(code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (v2TIMMessages != null) {
                    List<HDIMMessage> messages = new ArrayList<>();
                    for (V2TIMMessage message : v2TIMMessages) {
                        HDIMMessage imMessage = new HDIMMessage();
                        imMessage.copyData(message);
                        messages.add(imMessage);
                    }
                    context.onSuccess(JSON.toJSONString(messages));
                } else {
                    context.onSuccess(null);
                }
            }
        };
    }

    @HBMethod
    public void getGroupHistoryMessageList(final IHdHybridContext context) {
        IMHistoryMessageParams params = JSON.parseObject(context.getParams(), IMHistoryMessageParams.class);
        // groupID, count and nextPage are passed through unchanged.
        HDTencentImManager.getInstance().getGroupHistoryMessageList(params.groupID, params.count, params.nextPage, new HDV2TIMValueCallback<List<V2TIMMessage>>() {

            @Override
            public void onError(int code, String desc) {
                context.onFail(code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (v2TIMMessages != null) {
                    // Each SDK message is converted to HDIMMessage in list order before
                    // serialization.
                    List<HDIMMessage> messages = new ArrayList<>();
                    for (V2TIMMessage message : v2TIMMessages) {
                        HDIMMessage imMessage = new HDIMMessage();
                        imMessage.copyData(message);
                        messages.add(imMessage);
                    }
                    String jsonStr = JSON.toJSONString(messages);
                    context.onSuccess(jsonStr);
                } else {
                    context.onSuccess(null);
                }
            }
        });
    }

    @HBMethod
    public void sendGroupTextMessage(final IHdHybridContext context) {
        IMMessageParams params = JSON.parseObject(context.getParams(), IMMessageParams.class);
        // Needs non-empty text and groupID. Priority is passed through as given.
        if (params != null && !TextUtils.isEmpty(params.text) && !TextUtils.isEmpty(params.groupID)) {

            HDTencentImManager.getInstance().sendGroupTextMessage(params.text, params.groupID, params.priority, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    HDLog.e("onError:" + desc);
                    context.onFail(code, desc);
                }

                @Override
                public void onSuccess(V2TIMMessage message) {
                    // Logged at error level even on success.
                    HDLog.e("onSuccess:");
                    if (message != null) {
                        try {
                            HDIMMessage imMessage = new HDIMMessage();
                            imMessage.copyData(message);
                            String jsonStr = JSON.toJSONString(imMessage);
                            HDLog.e("onSuccess jsonStr:" + jsonStr);
                            context.onSuccess(jsonStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                            HDLog.e(e.getLocalizedMessage());
                            context.onSuccess(null);
                        }

                    } else {
                        context.onSuccess(null);
                    }
                }
            });
        } else {
            context.onFail(-1, "params is null");
        }
    }

    @HBMethod
    public void getConversation(final IHdHybridContext context) {
        IMConversationParams params = JSON.parseObject(context.getParams(), IMConversationParams.class);
        HDTencentImManager.getInstance().getConversation(params.conversationID, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onError(int code, String desc) {
                context.onFail(code, desc);
            }

            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                if (v2TIMConversation != null) {
                    JSONObject json = new JSONObject();
                    if (v2TIMConversation != null) {
                        try {
                            // If reading the count throws, the key is left out and the reply is
                            // "{}".
                            json.put("unreadCount", v2TIMConversation.getUnreadCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    context.onSuccess(json.toJSONString());
                } else {
                    context.onSuccess(null);
                }
            }
        });
    }

    @HBMethod
    public void getConversationList(final IHdHybridContext context) {
        IMConversationParams params = JSON.parseObject(context.getParams(), IMConversationParams.class);
        // Falls back to 0 when nextSeq is empty or not a number.
        long nextSeq = 0;
        try {
            if (!TextUtils.isEmpty(params.nextSeq))
                nextSeq = Long.valueOf(params.nextSeq);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        HDTencentImManager.getInstance().getConversationList(nextSeq, params.count, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onError(int code, String desc) {
                context.onFail(code, desc);
            }

            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                if (v2TIMConversationResult != null) {
                    JSONObject json = new JSONObject();
                    int unreadCount = 0;
                    if (v2TIMConversationResult != null) {
                        try {
                            // Sums unread counts for this page only: counts 2, 0 and 3 give 5.
                            // With an empty list the key is left out and the reply is "{}".
                            if (v2TIMConversationResult.getConversationList() != null && v2TIMConversationResult.getConversationList().size() > 0) {
                                for (V2TIMConversation item : v2TIMConversationResult.getConversationList()) {
                                    if (item != null) {
                                        // Null entries are skipped and add nothing to the sum.
                                        unreadCount += item.getUnreadCount();
                                    }
                                }
                                json.put("unreadCount", unreadCount);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    context.onSuccess(json.toJSONString());
                } else {
                    context.onSuccess(null);
                }
            }
        });
    }

    @HBMethod
    public void getLoginStatus(IHdHybridContext context) {
        JSONObject json = new JSONObject();
        // The manager's login status is put into the reply as returned.
        json.put("loginStatus", HDTencentImManager.getInstance().getLoginStatus());
        context.onSuccess(json.toJSONString());
    }

    @HBMethod
    public void login(final IHdHybridContext context) {
        IMLoginParams params = JSON.parseObject(context.getParams(), IMLoginParams.class);
        // userId and userSig are passed through unchanged. Success replies with null data.
        HDTencentImManager.getInstance().login(params.userId, params.userSig, new HDV2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                context.onFail(code, desc);
            }

            @Override
            public void onSuccess() {
                context.onSuccess(null);
            }
        });
    }

    @HBMethod
    public void logout(final IHdHybridContext context) {
        // Logs out without replying to the page.
        HDTencentImManager.getInstance().logout();
    }

    /**
     * This domain uses no activity results or permissions.
     */
    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {

    }
}
