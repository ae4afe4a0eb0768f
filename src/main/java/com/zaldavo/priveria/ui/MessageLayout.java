/*
 * Shows a live room's chat as a short stack of message rows and sends chat text and upvotes back
 * over the same Socket.IO connection. startSocketIO needs a stored chat key; without one,
 * loadChatKey fetches a guest user first and then calls startSocketIO again. Incoming strings are
 * parsed on the UI thread and passed through the optional MessageFilter. They then go either to
 * the exhibit bar or to addNewMessage, which takes a row from the reuse pool and queues it with
 * AutoDismissRunnable. AutoDismissRunnable removes rows one at a time, each about fifteen seconds
 * after its getInitTime(). Removed rows return to unUsedMesItemList for later messages.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.dialog.ExhibitChooseDialog;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.GuestUserDT;
import com.zaldavo.priveria.utils.data.MessageData;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.utils.data.VisitSetting;
import com.tool.utils.DeviceInfoUtils;
import com.tool.utils.SYSTools;
import com.tool.utils.Utils;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EViewGroup(R.layout.message_layout)
public class MessageLayout extends FrameLayout implements MessageItem.DismissListener {

    @ViewById
    LinearLayout message_ll;
    @ViewById
    MessageLayoutVote message_vote;

    @ViewById
    ImageView zan_lab, add_exhibit_iv, zan_iv;
    @ViewById
    ImageView send_msg_iv;
    @ViewById
    LinearLayout message_send_ll, right_ll;

    @ViewById
    EditText message_input_et;

    //点赞次数限制
    private int zanCurCount = 0;
    @ViewById
    ExhibitLivingBar exhibit_living_bar;

    /**
     * Pool of detached rows that addNewMessage reuses before building new ones; removeMessageItem
     * adds each row at most once.
     */
    ArrayList<MessageItem> unUsedMesItemList = new ArrayList<>();
    /**
     * Rows currently attached to message_ll, oldest first; addNewMessage evicts the head once six
     * are shown, so at most six are visible.
     */
    ArrayList<MessageItem> showMesItemList = new ArrayList<>();

    /**
     * Read only once, in the constructor's lp.setMargins call, so changing it later does not
     * affect lp.
     */
    int mesMargin = 0;

    private void printf(String v) {
        Log.w(getClass().getSimpleName(), v);
    }

    private MessageFilter messageFilter;

    /**
     * Returning true drops the incoming message before it reaches the exhibit bar or the chat
     * list.
     */
    public interface MessageFilter {
        public boolean onFilter(MessageData mesData);
    }

    private AutoDismissRunnable autoDismissRunnable = new AutoDismissRunnable();


    /**
     * Timer posted on this view's handler that tracks one current row while the others wait in
     * dimissQuery; the lock guards both fields across addDismissView, removeDismissView and run.
     */
    public class AutoDismissRunnable implements Runnable {
        /**
         * Lifetime of a row in milliseconds, counted from the row's getInitTime().
         */
        private long showTime = 15000;

        private MessageItem curDismissItem;
        private ArrayList<MessageItem> dimissQuery = new ArrayList<MessageItem>();

        private Lock lock = new ReentrantLock();

        public void addDismissView(MessageItem mesItem) {
            lock.lock();
            dimissQuery.add(mesItem);
            // The first row added while idle becomes current and also stays in the queue; run
            // removes it from the queue before taking the next one.
            if (curDismissItem == null) {
                curDismissItem = mesItem;
                removeCallbacks(this);
                postDelayed(this, showTime);
            }
            lock.unlock();
        }

        /**
         * If the removed row was the current one, the pending run is cancelled and the next row is
         * scheduled, so the chain of timers keeps going.
         */
        public void removeDismissView(MessageItem mesItem) {
            lock.lock();
            dimissQuery.remove(mesItem);
            if (curDismissItem == mesItem) {
                removeCallbacks(this);
                postNextDismiss();
            }
            lock.unlock();
        }

        /**
         * Callers hold the lock. Delay is initTime + showTime − now, e.g. created at 1000 ms, now
         * 10000 ms: 1000 − 10000 + 15000 = 6000 ms; an overdue row is posted immediately.
         */
        private void postNextDismiss() {
            if (dimissQuery.size() > 0) {
                curDismissItem = dimissQuery.remove(0);
                long delayTime = curDismissItem.getInitTime() - System.currentTimeMillis()
                        + showTime;
                if (delayTime > 0) {
                    postDelayed(this, delayTime);
                } else {
                    post(this);
                }
            } else {
                curDismissItem = null;
            }
        }

        /**
         * A row that is on screen only gets its fade animation started here; a row that is not
         * shown is recycled at once through dismissed. Either way the next row is scheduled.
         */
        @Override
        public void run() {
            lock.lock();
            if (curDismissItem != null) {
                boolean isFadeOut = curDismissItem.isShown();
                if (isFadeOut) {
                    dimissQuery.remove(curDismissItem);
                    curDismissItem.startDismissAnimation();
                } else {
                    dimissQuery.remove(curDismissItem);
                    dismissed(curDismissItem);
                }
                postNextDismiss();
            }
            lock.unlock();
        }

    }

    /**
     * One shared params object for every added row: full width, wrapped height, bottom margin
     * mesMargin.
     */
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);

    public MessageLayout(Context context, AttributeSet att) {
        super(context, att);

        lp.setMargins(0, 0, 0, mesMargin);
        visitSetting = VisitSetting.getVisitSetting(context);
    }

    /**
     * Live-host mode shows the add-exhibit button and hides both upvote controls.
     */
    public void setLivingActivityMode() {
        add_exhibit_iv.setVisibility(View.VISIBLE);
        zan_lab.setVisibility(View.GONE);
        zan_iv.setVisibility(GONE);
    }

    @Click
    void add_exhibit_iv() {
        // live_id is assigned in startSocketIO, so it is null if this is tapped before the socket
        // is started.
        ExhibitChooseDialog dialog = new ExhibitChooseDialog(getContext(), live_id);
        dialog.show();
    }

    /**
     * At most three upvote requests are in flight at once. The count rises before each request and
     * falls in the callback whatever the result, so a fourth quick tap before any reply is
     * ignored. Later taps work again.
     */
    @Click
    void zan_iv() {
        if (zanCurCount < 3) {

            zanCurCount++;
            //点赞 upVote
            HashMap<String, String> requestMap = APIManager.getUpVoteMap(live_id, UserInfo.getUserToken(getContext()));
            PageLoader pageLoader = new PageLoader(getContext(), APIType.UpVote, requestMap, BaseDT.class, new PageLoader.PageLoadListener() {
                @Override
                public void networkCallback(int result, BaseDT resultDT) {
                    // On success the upvote is also emitted as msg_type "upvote", the type that
                    // addNewMessage animates instead of listing.
                    if (PageLoader.checkComError(result, resultDT, getContext())) {
                        //抛出给直播socketio
                        sendMes("upvote", "点了一个赞");
                    }
                    zanCurCount--;
                }
            });
            pageLoader.startBackgroundLoad();
        }
    }

    @Click
    void send_msg_iv() {
        // The keyboard is hidden before the input row is hidden.
        if (message_send_ll.getVisibility() == View.VISIBLE) {
            closeInputPad();
            message_send_ll.setVisibility(View.GONE);
        } else {
            message_send_ll.setVisibility(View.VISIBLE);
            // Focus is requested first because showSoftInput acts on the focused editor.
            message_input_et.requestFocus();
            openInputPad();
        }
    }

    @Click
    void send_tv() {
        // The field is cleared after sendMes, whether or not a connected socket was there to send
        // on.
        String con = message_input_et.getText().toString();
        if (Utils.isEmptyOrNull(con)) {
            SYSTools.showInfoBox("请输入聊天内容！", getContext());
        } else {
            sendMes(con);
            message_input_et.setText(null);

            closeInputPad();
        }
    }

    private void openInputPad() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(message_input_et, InputMethodManager.SHOW_IMPLICIT);
    }

    private void closeInputPad() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(message_input_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private VisitSetting visitSetting;

    /**
     * Synchronized with removeMessageItem so the shown list and the pool change together. Messages
     * of type "upvote" only play the vote animation.
     */
    public synchronized void addNewMessage(MessageData mes) {
        if (mes == null)
            return;
        if (mes.msg_type.equals("upvote")) {
            message_vote.doAni();
        } else {
            MessageItem mesitem;
            if (unUsedMesItemList.size() <= 0) {
                // Only freshly built rows need the dismiss listener; pooled rows keep the one set
                // when they were built.
                mesitem = MessageItem_.build(getContext(), null);
                mesitem.setDismissListener(this);
            } else {
                mesitem = unUsedMesItemList.remove(0);
            }
            if (mesitem != null) {
                // With six rows already shown, the oldest is taken off the dismiss queue and
                // recycled before the new one is added.
                if (showMesItemList.size() > 5) {
                    MessageItem item = showMesItemList.get(0);
                    autoDismissRunnable.removeDismissView(item);
                    removeMessageItem(item);
                }
                // System messages may carry the online count; a count of zero or less leaves the
                // label unchanged.
                if(mes.isSystem && mes.cur_user_num > 0) {
                    online_count_tv.setText(String.valueOf(mes.cur_user_num));
                }
                // Font size and alpha are applied again on every reuse because pooled rows keep
                // their previous settings.
                mesitem.refreshContent(mes, visitSetting.mesFontSize);
                mesitem.setAlpha(visitSetting.mesAlpha);
                printf("==============message_ll.addView " + mesitem.getParent() + " ** " + mesitem);
                showMesItemList.add(mesitem);
                message_ll.addView(mesitem, lp);
                autoDismissRunnable.addDismissView(mesitem);
            }
        }
    }

    /**
     * Called both as the DismissListener callback and directly from AutoDismissRunnable.run for
     * rows that are not shown.
     */
    @Override
    public void dismissed(MessageItem messageItem) {
        removeMessageItem(messageItem);
    }

    /**
     * The contains check keeps the pool free of duplicates when removal is reached twice for the
     * same row.
     */
    private synchronized void removeMessageItem(MessageItem item) {
        if (item != null) {
            showMesItemList.remove(item);
            if (item.getParent() != null) {
                message_ll.removeView(item);
            }
            if (!unUsedMesItemList.contains(item)) {
                unUsedMesItemList.add(item);
                printf("============== add to unUsedMesItemList " + item.getParent() + " ** " + item);
            }
        }
    }

    private String live_id;

    /**
     * Requests a guest user keyed by the device UUID and stores it through UserInfo. It then
     * retries startSocketIO with the live_id saved on the first attempt; on failure it only shows
     * an error box.
     */
    private void loadChatKey() {
        HashMap<String, String> requestMap = APIManager.getGuestMap(DeviceInfoUtils.getUUID());
        PageLoader pageLoader = new PageLoader(getContext(), APIType.GuestUser, requestMap, GuestUserDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int result, BaseDT resultDT) {
                if (PageLoader.checkComError(result, resultDT, getContext())) {
                    UserInfo.updateGuestUserDT((GuestUserDT) resultDT);
                    startSocketIO(live_id);
                } else {
                    SYSTools.showInfoBox("聊天数据载入失败，请重试！", getContext());
                }
            }
        });
        pageLoader.startLoad();
    }

    /***
     * 开始接受socket服务器传过来的消息
     */
    private SocketIO socket;

    /**
     * Does nothing while a socket is connected. It records live_id and loads the exhibit bar
     * before anything else. It then either fetches a chat key or connects, and the server's "auth"
     * event is answered with chat_auth carrying the key and the room id.
     */
    public void startSocketIO(String liveId) {
        if (socket == null || !socket.isConnected()) {
            exhibit_living_bar.loadContent(liveId);
            live_id = liveId;
            if (Utils.isEmptyOrNull(UserInfo.getChatKey(getContext())))
                loadChatKey();
            else {
                try {
                    // curSocket is captured so the callbacks can tell whether this connection is
                    // still the current one and can emit on the socket that raised the event.
                    final SocketIO curSocket = new SocketIO(APIManager.getSocketIO());
                    socket = curSocket;
                    printf("socket isConnected " + socket.isConnected());
                    socket.connect(new IOCallback() {
                        @Override
                        public void onMessage(JSONObject json, IOAcknowledge ack) {
                            try {
                                System.out.println("Server JSON said:" + json.toString(2));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMessage(final String data, IOAcknowledge ack) {
                            // Parsing and dispatch move onto the view's UI thread, where
                            // addNewMessage and the exhibit bar change views.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    MessageData mes = new MessageData(data);
                                    if (messageFilter == null || !messageFilter.onFilter(mes)) {
                                        // Exhibit messages go to the product bar instead of the
                                        // chat list.
                                        if (mes.msg_type.equals("exhibitmsg")) {
                                            exhibit_living_bar.addExhibitProduct(mes.goods_id, mes.goods_title, mes.goods_img_url, mes.goods_link_url);
                                        } else
                                            addNewMessage(mes);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(SocketIOException socketIOException) {
                            System.out.println("an Error occured");
                            socketIOException.printStackTrace();
                            // On error the socket is rebuilt for the same room a second later.
                            // Any failure while reconnecting is ignored.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // If the socket was stopped or replaced during the one-second
                                    // delay, this stale connection does not trigger a rebuild.
                                    if (socket != curSocket)
                                        return;
                                    try {
                                        // stopSocketIO clears socket so the guard in startSocketIO
                                        // passes and a new SocketIO is built.
                                        stopSocketIO();
                                        startSocketIO(live_id);
                                    } catch (Exception e) {
                                    }
                                }
                            }, 1000);
                        }

                        @Override
                        public void onDisconnect() {
                            System.out.println("Connection terminated.");
                        }

                        @Override
                        public void onConnect() {
                            System.out.println("Connection established");
                        }

                        @Override
                        public void on(String event, IOAcknowledge ack, Object... args) {
                            System.out.println("Server triggered event '" + event + "'");

                            // Replying to "auth" is what joins the room: chat_key plus room_id are
                            // emitted as a JSON string.
                            if (event.equals("auth")) {
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("chat_key", UserInfo.getChatKey(getContext()));
                                    obj.put("room_id", live_id);
                                    curSocket.emit("chat_auth", obj.toString());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * After this, both sendMes overloads do nothing until startSocketIO connects again.
     */
    public void stopSocketIO() {
        if (socket != null)
            socket.disconnect();
        socket = null;
        printf("socket.disconnect()");
    }

    @ViewById
    TextView online_count_tv;

    @ViewById
    ImageView online_count_iv;

    /***
     * 发送聊天消息
     */
    public void sendMes(String mes) {
        // Only sends while connected; the payload {"content": mes} goes as a string on
        // "send_message", and any failure is swallowed.
        if (socket != null && socket.isConnected()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("content", mes);
                socket.emit("send_message", obj.toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * 发送特殊消息
     */
    public void sendMes(String msg_type, String mes) {
        // Same event as plain chat with an added msg_type field, e.g. "upvote" from zan_iv.
        if (socket != null && socket.isConnected()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("msg_type", msg_type);
                obj.put("content", mes);
                socket.emit("send_message", obj.toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Passing null removes filtering so every message is shown.
     */
    public void setMessageFilter(MessageFilter messageFilter) {
        this.messageFilter = messageFilter;
    }
}
