/*
 * The constructor builds one socket with the shared auth query, hooks a listener to each of the
 * five server events, and connects. If the address is rejected, no socket exists and getmSocket
 * returns null. Every listener turns its payload into JSON on the socket's thread, then posts the
 * real work to the main thread. There it reads the signed-in user, the open chat and the UI
 * callbacks held statically in StaticConstantClass. The message and offline paths share toModel,
 * saveMessage and updateConversation. Both open the database, write through these helpers, and
 * close it in a finally block before any listener is told; notifyUnreadChanged then fans the
 * change out.
 */
package com.zaldavo.priveria.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.event.AddMsgEvent;
import com.zaldavo.priveria.event.UnreadUpdateEvent;
import com.zaldavo.priveria.listern.UpdateUnreadNumListener;
import com.zaldavo.priveria.model.CPListModel;
import com.zaldavo.priveria.model.CPListUserModel;
import com.zaldavo.priveria.sql.GiftDBManger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The private-message socket (socket.io, at CallServerUtil.Chat_SocketIO), opened for the
 * signed-in user, who is named in the connect query (user_token, chat_key, user_id). Outgoing
 * requests are emitted by their callers through getmSocket() ("cp", "cprd", "ustatus", ...) and by
 * ChatSocketCommon.
 * <p>
 * Server to client:
 * <ul>
 * <li>"cp": a message for this user {mid, fid, tid, type, content, cover, url, dur, price, burn,
 * size, time, nickname, headimg, rank, gender, member}. It is stored (message row, conversation
 * row with one more unread unless that chat is open, sender's name and head), then the open chat,
 * the message list and the tab badge are told; outside a chat a notification is raised.
 * fid 0 is a system notice.</li>
 * <li>"offline": {list:[{fid, mid, num, type, content, time, nickname, headimg, ...}]}, one entry
 * per sender with messages kept while this user was away. Each adds num unread to the
 * conversation and a hidden placeholder row (status 99) under the newest mid; opening the chat
 * fetches the messages (ChatSocketCommon.getOfflineMessage).</li>
 * <li>"follow": {msg, uid}, someone followed; "input": {fid, status}, the peer is typing
 * ("0" = stopped); "cprd": {fid}, the peer read this user's messages.</li>
 * </ul>
 */
public class ChatSocketClient {

    /**
     * Server event names, each given its listener in the constructor.
     */
    public static final String EVENT_MESSAGE = "cp";
    public static final String EVENT_OFFLINE = "offline";
    public static final String EVENT_FOLLOW = "follow";
    public static final String EVENT_INPUT = "input";
    public static final String EVENT_READ = "cprd";

    /**
     * Status of a placeholder row for messages not fetched yet.
     */
    public static final int STATUS_OFFLINE = 99;

    /**
     * socket.io calls listeners on its own thread; posting here runs database writes and UI
     * callbacks on the main thread, one at a time in arrival order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Socket mSocket;
    private UpdateUnreadNumListener updateUnreadNumListener;

    public ChatSocketClient(Activity activity) {
        try {
            IO.Options options = new IO.Options();
            // forceNew gives this socket its own connection rather than sharing one with another
            // socket to the same host; reconnection lets it come back after a drop.
            options.forceNew = true;
            options.reconnection = true;
            // chat=1 tells the server this socket takes private messages.
            options.query = SocketClient.authQuery() + "&chat=1";
            mSocket = IO.socket(CallServerUtil.Chat_SocketIO, options);
        } catch (Exception e) {
            Logger.d("ChatSocketClient", "bad socket address " + CallServerUtil.Chat_SocketIO + ": " + e.getMessage());
            return;
        }
        // Listeners are registered before connect so no event arrives unhandled.
        mSocket.on(EVENT_MESSAGE, onMessage);
        mSocket.on(EVENT_OFFLINE, onOffline);
        mSocket.on(EVENT_FOLLOW, onFollow);
        mSocket.on(EVENT_INPUT, onInput);
        mSocket.on(EVENT_READ, onRead);
        mSocket.connect();
    }

    public Socket getmSocket() {
        return mSocket;
    }

    public void setUpdateUnReadNumListener(UpdateUnreadNumListener listener) {
        this.updateUnreadNumListener = listener;
    }

    public void disConnect() {
        if (mSocket != null) {
            mSocket.disconnect();
        }
    }

    /**
     * 0 means nobody is signed in; the message, offline and read handlers drop their event in that
     * case.
     */
    private long myUserId() {
        return StaticConstantClass.userInfoBean == null ? 0 : StaticConstantClass.userInfoBean.getUser_id();
    }

    /**
     * Initializes the manager with the application instance before each open; every caller closes
     * it again in a finally block.
     */
    private static GiftDBManger openDb() {
        GiftDBManger.initializeInstance(DBApplication.getInstance());
        GiftDBManger db = GiftDBManger.getInstance();
        db.openDatabase();
        return db;
    }

    /**
     * Both the chat-screen flag and the stored peer id must match; fid 123 matches strChatId
     * "123".
     */
    private boolean isChatOpenWith(long fid) {
        return StaticConstantClass.chatIsShow && String.valueOf(fid).equals(StaticConstantClass.strChatId);
    }

    /**
     * Message JSON to a row owned by the signed-in user.
     */
    static CPListModel toModel(JSONObject json, long myUserId) {
        CPListModel model = new CPListModel();
        model.setMid(json.optString("mid"));
        model.setFid(json.optLong("fid"));
        // tid defaults to the signed-in user, the receiver of an incoming message.
        model.setTid(json.optLong("tid", myUserId));
        // A missing type counts as 1, which summary shows as the plain content.
        model.setType(json.optInt("type", 1));
        model.setContent(json.optString("content"));
        model.setCover(json.optString("cover"));
        model.setUrl(json.optString("url"));
        model.setDur(json.optInt("dur"));
        model.setPrice(json.optInt("price"));
        model.setBurn(json.optInt("burn"));
        model.setSize(json.optString("size"));
        // A missing time is replaced by the current time in milliseconds.
        model.setTime(json.optLong("time", System.currentTimeMillis()));
        model.setNickname(json.optString("nickname"));
        model.setHeadimg(json.optString("headimg"));
        model.setRank(json.optInt("rank"));
        // An explicit gift_id wins over the content; otherwise content "12" gives 12 and any
        // non-number gives 0 through parseInt.
        if (model.getType() == 5) {
            // Gift messages carry the gift id as their content.
            model.setGiftId(json.optInt("gift_id", parseInt(model.getContent())));
        }
        // 1 marks a fetched message; onOffline overrides it with STATUS_OFFLINE for placeholders.
        model.setStatus(1);
        model.setUserId(myUserId);
        return model;
    }

    /**
     * Any parse failure, null or text alike, yields 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Stores the message unless its mid is stored already; an offline placeholder with that mid
     * is replaced. Returns whether it was new.
     */
    static boolean saveMessage(GiftDBManger db, CPListModel model) {
        // Without a mid nothing is stored, so onMessage neither updates the conversation nor
        // notifies anyone.
        if (model.getMid() == null || model.getMid().length() == 0) {
            return false;
        }
        // Only a count of exactly 1 loads the stored row; any other count is handled as not
        // stored.
        CPListModel stored = db.getCPNumByMid(model.getMid()) == 1 ? db.getCPListByMid(model.getMid()) : null;
        // A stored real copy means the message arrived again; returning false keeps onMessage from
        // counting it unread twice.
        if (stored != null && stored.getStatus() != STATUS_OFFLINE) {
            return false;
        }
        if (stored != null) {
            // The placeholder is deleted before the real message is saved, so that mid is held by
            // a single row.
            db.delCPListByMid(model.getMid());
        }
        db.saveCPModel(model);
        return true;
    }

    /**
     * Conversation row of peer fid: created or updated with the newest message; addUnread is
     * added to its unread count.
     */
    static void updateConversation(GiftDBManger db, JSONObject json, long fid, long myUserId, int addUnread) {
        // A negative count means no conversation row exists yet for this peer and user.
        int num = db.getCPUserlistNum(fid, myUserId);
        CPListUserModel user = new CPListUserModel();
        user.setFid(fid);
        user.setTid(myUserId);
        user.setNickname(json.optString("nickname"));
        user.setHeadimg(json.optString("headimg"));
        user.setGender(json.optInt("gender"));
        user.setRank(json.optInt("rank"));
        user.setMember(json.optInt("member"));
        user.setContent(json.optString("content"));
        user.setType(json.optInt("type", 1));
        user.setEnd(json.optLong("time", System.currentTimeMillis()));
        user.setStatus(0);
        if (num >= 0) {
            // Adds to the stored count: 3 unread plus 1 gives 4, while an open chat passes 0 and
            // keeps 3.
            user.setNum(num + addUnread);
            db.updateCPUserModel(fid, myUserId, user);
        } else {
            user.setNum(addUnread);
            // A new conversation begins and ends at the time of its first message.
            user.setBegin(user.getEnd());
            db.saveCPUserModel(user);
        }
        // System notices (fid 0) and payloads without a nickname leave the cached profile alone;
        // otherwise the sender's name, head and badges are inserted or refreshed.
        if (fid != 0 && json.has("nickname")) {
            CPListUserModel local = new CPListUserModel();
            local.setUserid(fid);
            local.setNickname(json.optString("nickname"));
            local.setHeadimg(json.optString("headimg"));
            local.setGender(json.optInt("gender"));
            local.setRank(json.optInt("rank"));
            local.setMember(json.optInt("member"));
            if (db.getLocalUserInfo(fid) == null) {
                db.saveLocalUserInfo(local);
            } else {
                db.updateLocalUserInfo(local);
            }
        }
    }

    private void notifyUnreadChanged(boolean systemNotice) {
        if (updateUnreadNumListener != null) {
            updateUnreadNumListener.updateNumData();
        }
        // The system list is refreshed only for fid 0 notices, while the UnreadUpdateEvent below
        // is posted on every call.
        if (systemNotice && StaticConstantClass.updateSysListener != null) {
            StaticConstantClass.updateSysListener.updateSys();
        }
        EventBus.getDefault().post(new UnreadUpdateEvent());
    }

    /**
     * Types 2 to 5 give a fixed bracketed label in the notification instead of their content; any
     * other type shows the content itself.
     */
    private static String summary(CPListModel model) {
        switch (model.getType()) {
            case 2:
                return "[图片]";
            case 3:
                return "[语音]";
            case 4:
                return "[视频]";
            case 5:
                return "[礼物]";
            default:
                return model.getContent();
        }
    }

    private final Emitter.Listener onMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Converted on the socket thread; a null result drops the event before anything is
            // posted.
            final JSONObject json = SocketClient.toJson(args);
            if (json == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    long me = myUserId();
                    if (me == 0) {
                        return;
                    }
                    CPListModel model = toModel(json, me);
                    // Checked before saving so that a message for the open chat adds no unread.
                    boolean open = isChatOpenWith(model.getFid());
                    GiftDBManger db = openDb();
                    boolean isNew;
                    try {
                        // Save and conversation update share one open database; the conversation
                        // changes only for a new message.
                        isNew = saveMessage(db, model);
                        if (isNew) {
                            updateConversation(db, json, model.getFid(), me, open ? 0 : 1);
                        }
                    } finally {
                        // The finally closes the database even if a write throws, and before any
                        // listener is called.
                        db.closeDatabase();
                    }
                    if (!isNew) {
                        return;
                    }
                    // Told of every new message, whichever chat it belongs to.
                    if (StaticConstantClass.chatUpdateListener != null) {
                        StaticConstantClass.chatUpdateListener.updateData(model);
                    }
                    // fid 0 marks a system notice, which also refreshes the system list.
                    notifyUnreadChanged(model.getFid() == 0);
                    // A notification event is posted only when no chat screen is shown at all;
                    // with any chat open, even with another peer, none is posted.
                    if (!StaticConstantClass.chatIsShow) {
                        AddMsgEvent event = new AddMsgEvent();
                        event.title = model.getNickname();
                        event.msg = summary(model);
                        EventBus.getDefault().post(event);
                    }
                }
            });
        }
    };

    private final Emitter.Listener onOffline = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            final JSONObject json = SocketClient.toJson(args);
            if (json == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    long me = myUserId();
                    JSONArray list = json.optJSONArray("list");
                    if (me == 0 || list == null || list.length() == 0) {
                        return;
                    }
                    boolean system = false;
                    GiftDBManger db = openDb();
                    try {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            // A mid already stored is skipped, so a repeated offline list neither
                            // adds a second placeholder nor counts its unread again.
                            if (item == null || db.getCPNumByMid(item.optString("mid")) == 1) {
                                continue;
                            }
                            CPListModel placeholder = toModel(item, me);
                            placeholder.setStatus(STATUS_OFFLINE);
                            db.saveCPModel(placeholder);
                            // Unread grows by num but at least 1: num 5 adds 5, while a missing or
                            // 0 num adds 1.
                            updateConversation(db, item, placeholder.getFid(), me, Math.max(1, item.optInt("num", 1)));
                            // Records whether any entry was a system notice, so the system list is
                            // refreshed once after the loop.
                            system |= placeholder.getFid() == 0;
                        }
                    } finally {
                        db.closeDatabase();
                    }
                    // Runs once for each non-empty list, even when every entry was skipped.
                    notifyUnreadChanged(system);
                }
            });
        }
    };

    private final Emitter.Listener onFollow = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            final JSONObject json = SocketClient.toJson(args);
            if (json == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only forwarded to the chat listener; nothing is stored.
                    if (StaticConstantClass.chatUpdateListener != null) {
                        StaticConstantClass.chatUpdateListener.followUser(json.optString("msg"), json.optString("uid"));
                    }
                }
            });
        }
    };

    private final Emitter.Listener onInput = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            final JSONObject json = SocketClient.toJson(args);
            if (json == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Typing status reaches the screen only when the sender is the stored chat
                    // peer, with the fid compared as text.
                    if (StaticConstantClass.inputStatusListener != null
                            && json.optString("fid").equals(StaticConstantClass.strChatId)) {
                        // A missing status reads as "0", stopped.
                        StaticConstantClass.inputStatusListener.inputStatus(json.optString("status", "0"));
                    }
                }
            });
        }
    };

    private final Emitter.Listener onRead = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            final JSONObject json = SocketClient.toJson(args);
            if (json == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    long me = myUserId();
                    // A missing fid reads as 0.
                    long peer = json.optLong("fid");
                    if (me == 0) {
                        return;
                    }
                    GiftDBManger db = openDb();
                    try {
                        // The database's read status for this pair is updated even when their chat
                        // is not open.
                        db.updateReadStatus(me, peer);
                    } finally {
                        db.closeDatabase();
                    }
                    // Only the chat whose peer did the reading is told, through its read-status
                    // listener.
                    if (StaticConstantClass.updateMsgReadStatusListener != null
                            && String.valueOf(peer).equals(StaticConstantClass.strChatId)) {
                        StaticConstantClass.updateMsgReadStatusListener.updateReadStatus();
                    }
                }
            });
        }
    };
}
