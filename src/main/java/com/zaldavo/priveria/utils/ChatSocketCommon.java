package com.zaldavo.priveria.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.listern.ChatRequestListener;
import com.zaldavo.priveria.listern.GetGiftsListener;
import com.zaldavo.priveria.listern.PicUploadRequestListener;
import com.zaldavo.priveria.model.DownloadModel;
import com.zaldavo.priveria.sql.GiftDBManger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.socket.client.Ack;
import io.socket.client.Socket;

/**
 * Requests to the chat server over the chat socket, each answered through an ack: args[0] is the
 * reply (JSON text) and a second argument "msg:&lt;text&gt;" reports an error. Replies go to the
 * screen that registered the matching listener, on the main thread.
 * <ul>
 * <li>"uptoken" → {token}: Qiniu upload token (getUploadToken);</li>
 * <li>"refr" {file} → {url}: a fresh address for an expired file (reGetUrl);</li>
 * <li>"offmsg" {fid, page} → {list:[messages]}: messages kept while away (getOfflineMessage);</li>
 * <li>"gifts" → {gifts:[...]}: the chat gift catalogue (getGiftsBySocket);</li>
 * <li>"prices" {type} → {prices:[...]}: the prices a picture (type 2) may be sent at
 * (getSendPriceList);</li>
 * <li>"payfl" {mid} → {code, mid, url}: pays for a priced picture or video and returns its
 * address; code 10091 means too few coins (payForByLook).</li>
 * </ul>
 */
public class ChatSocketCommon {

    /**
     * The current Qiniu upload token ("" or null until one was fetched).
     */
    public static String loseToken;
    /**
     * What a new token is for: 1 the chat picture queue, 2 a voice clip.
     */
    public static int iReUpDownType;

    public static ChatRequestListener chatRequestListener;
    public static PicUploadRequestListener picUploadRequestListener;
    public static GetGiftsListener getGiftsListener;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Socket socket(Activity activity) {
        if (activity != null) {
            StaticConstantClass.checkChatSocket(activity);
        } else {
            StaticConstantClass.checkChatSocket();
        }
        ChatSocketClient client = StaticConstantClass.getmChatSocketClient();
        return client == null ? null : client.getmSocket();
    }

    public static void getUploadToken(Activity activity) {
        Socket socket = socket(activity);
        if (socket == null) {
            return;
        }
        socket.emit("uptoken", new JSONObject(), new Ack() {
            @Override
            public void call(final Object... args) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatRequestListener != null) {
                            chatRequestListener.getUploadToken(args);
                        }
                    }
                });
            }
        });
    }

    public static void getSendPriceList(Activity activity, int type) {
        Socket socket = socket(activity);
        if (socket == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
        } catch (JSONException e) {
            return;
        }
        socket.emit("prices", obj, new Ack() {
            @Override
            public void call(final Object... args) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatRequestListener != null) {
                            chatRequestListener.getSendPriceList(args);
                        }
                    }
                });
            }
        });
    }

    public static void payForByLook(Activity activity, String mid) {
        Socket socket = socket(activity);
        if (socket == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("mid", mid);
        } catch (JSONException e) {
            return;
        }
        socket.emit("payfl", obj, new Ack() {
            @Override
            public void call(final Object... args) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatRequestListener != null) {
                            chatRequestListener.payForLook(args);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks for a new address of a file that failed to download; model identifies the row.
     */
    public static void reGetUrl(String url, final DownloadModel model) {
        Socket socket = socket(null);
        if (socket == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("file", url);
        } catch (JSONException e) {
            return;
        }
        socket.emit("refr", obj, new Ack() {
            @Override
            public void call(final Object... args) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatRequestListener != null) {
                            chatRequestListener.reGeturl(model, args);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the messages peer fid sent while this user was away (page 0 = newest) and stores
     * them in place of the hidden placeholder rows; then the open chat reloads.
     */
    public static void getOfflineMessage(final long fid, int page) {
        Socket socket = socket(null);
        if (socket == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("fid", fid);
            obj.put("page", page);
        } catch (JSONException e) {
            return;
        }
        socket.emit("offmsg", obj, new Ack() {
            @Override
            public void call(final Object... args) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveOfflineMessages(fid, args);
                        if (chatRequestListener != null) {
                            chatRequestListener.getOfflinToUpdate();
                        }
                    }
                });
            }
        });
    }

    private static void saveOfflineMessages(long fid, Object[] args) {
        long me = StaticConstantClass.userInfoBean == null ? 0 : StaticConstantClass.userInfoBean.getUser_id();
        if (me == 0 || args == null || args.length == 0 || args[0] == null) {
            return;
        }
        JSONArray list;
        try {
            JSONObject reply = args[0] instanceof JSONObject ? (JSONObject) args[0] : new JSONObject(args[0].toString());
            list = reply.optJSONArray("list");
        } catch (JSONException e) {
            return;
        }
        GiftDBManger db = openDb();
        try {
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item != null) {
                        ChatSocketClient.saveMessage(db, ChatSocketClient.toModel(item, me));
                    }
                }
            }
            // Placeholders the reply did not replace (nothing left on the server) are dropped.
            String mid = db.getCPNumByStatus(fid, me, ChatSocketClient.STATUS_OFFLINE);
            for (int guard = 0; mid != null && mid.length() > 0 && guard < 100; guard++) {
                db.delCPListByMid(mid);
                mid = db.getCPNumByStatus(fid, me, ChatSocketClient.STATUS_OFFLINE);
            }
        } finally {
            db.closeDatabase();
        }
    }

    /**
     * mid of a row from fid to tid with the given status, or "" when there is none (99 = offline
     * messages still to fetch).
     */
    public static String getMidByStatus(long fid, long tid, int status) {
        GiftDBManger db = openDb();
        try {
            return db.getCPNumByStatus(fid, tid, status);
        } finally {
            db.closeDatabase();
        }
    }

    public static void getGiftsBySocket(Activity activity) {
        Socket socket = socket(activity);
        if (socket == null) {
            return;
        }
        socket.emit("gifts", new JSONObject(), new Ack() {
            @Override
            public void call(final Object... args) {
                if (args == null || args.length == 0 || args[0] == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getGiftsListener != null) {
                            getGiftsListener.getGiftsBySockets(args[0].toString());
                        }
                    }
                });
            }
        });
    }

    private static GiftDBManger openDb() {
        GiftDBManger.initializeInstance(DBApplication.getInstance());
        GiftDBManger db = GiftDBManger.getInstance();
        db.openDatabase();
        return db;
    }
}
