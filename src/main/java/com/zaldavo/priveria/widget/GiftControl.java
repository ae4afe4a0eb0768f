/*
 * Shows incoming gifts on two slot views, numbered 0 and 1, in one of two modes. With the
 * one-argument loadGift, gifts wait in a queue that a 100 ms timer drains on the UI thread,
 * putting the head gift on whichever slot is free. The two-argument loadGift places each gift at
 * once: it extends a running combo, else takes a free slot, else overwrites the slot filled
 * earliest. The first two-argument call ends the timer path for good, because listSortBak is never
 * set back to null. Slots report their end through dismiss, which frees the slot after its end
 * animation.
 */
package com.zaldavo.priveria.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.view.View;

import com.zaldavo.priveria.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GiftControl implements
        GiftFrameLayout.LeftGiftAnimationStatusListener {

    /**
     * In one-argument mode this is a queue of gifts still waiting to be shown. In two-slot mode it
     * holds one entry per busy slot, tagged by gift_index, with the slot filled earliest at the
     * head.
     */
    private List<GiftModel> listSort = null;// 数据源
    /**
     * Free-slot tokens "0" and "1" for two-slot mode. Its being non-null also stops the timer from
     * touching listSort.
     */
    private List<String> listSortBak = null;// 占位
    private Timer timer;
    /**
     * Used only to post the timer work to the UI thread, since the slot views are changed there.
     */
    private Activity mActivity;
    private static final String TAG = "GiftControl";
    /**
     * Slot views with index 0 and 1. They are read without null checks by loadGift and the timer
     * tick, so setGiftLayout must come first.
     */
    private GiftFrameLayout mSecondItemGift, mThreeItemGift;

    /**
     * Starts the polling timer right away. Ticks before any gift is loaded return at once.
     */
    public GiftControl(Activity activity) {
        this.mActivity = activity;
        clearTiming();
    }

    /**
     * 定时处理数据源中的礼物
     */
    private void clearTiming() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() { // run()方法运行在子线程中，不能在此实现界面更新
                // 不要在这实现界面更新
                // Every 100 ms the list is handled on the UI thread, where gifts are loaded too.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Two-slot mode keeps its own slot entries in the list, so only gifts
                        // queued by the one-argument load are handled here.
                        if (listSort == null || listSort.size() <= 0 || listSortBak != null) {
                            return;
                        }
                        // The head is shown on a free slot and only then taken off the queue.
                        GiftModel gift = listSort.get(0);
                        if (newCreateGift(mSecondItemGift, gift, 0)
                                || newCreateGift(mThreeItemGift, gift, 1)) {
                            listSort.remove(0);
                        }
                    }
                });
            }
        };
        // Cancelling the old Timer keeps two timers from polling at once. A cancelled Timer cannot
        // take new tasks, so a new one is always made.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // First tick with no delay, then one every 100 ms.
        timer.schedule(task, 0, 100);
    }

    // 暂停定时器
    public void pause() {
        // After this the Timer cannot be reused, so resume has to build a new one.
        if (timer != null) {
            timer.cancel();
        }
    }

    // 停止计时器
    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    // 重新启动定时器
    public void resume() {
        clearTiming();
    }

    /**
     * The indexes set here match the tokens and the index values that dismiss expects. Registering
     * as listener lets each slot call dismiss when its display ends.
     */
    public void setGiftLayout(GiftFrameLayout second,
                              GiftFrameLayout threeItem) {
        this.mSecondItemGift = second;
        this.mThreeItemGift = threeItem;
        mSecondItemGift.setIndex(0);
        mThreeItemGift.setIndex(1);
        mSecondItemGift.firstHideLayout();
        mThreeItemGift.firstHideLayout();
        mSecondItemGift.setGiftAnimationListener(this);
        mThreeItemGift.setGiftAnimationListener(this);
    }

    /**
     * 把礼物加入数据源
     *
     * @param gift 礼物
     */
    public void loadGift(GiftModel gift) {
        if (listSort == null) {
            listSort = new ArrayList<GiftModel>();
        }
        listSort.add(gift);
    }

    /**
     * The flag is not read; calling this overload alone switches to two-slot mode. Example: the
     * first gift A finds empty lists, so the tokens become "1","0" and A takes slot 1, leaving
     * token "0". A different gift B then fails the combo check on slot 1 and takes slot 0. The
     * list is now [A(1), B(0)] with no tokens left.
     */
    public void loadGift(GiftModel gift, boolean is) {
        if (listSort == null) {
            listSort = new LinkedList<GiftModel>();
        }
        if (listSortBak == null) {
            listSortBak = new ArrayList<String>();
            listSortBak.add("1");
            listSortBak.add("0");
        }
        // Two entries mean both slots are busy, so any leftover tokens are stale.
        if (listSort.size() == 2) {
            listSortBak.clear();
        }
        // Two tokens mean both slots are free, so any entries left in the list are stale.
        if (listSortBak.size() == 2) {
            listSort.clear();
        }
        // No busy slot is recorded, so both tokens are restored, with slot 1 offered first.
        if(listSort.size() == 0){
            listSortBak.clear();
            listSortBak.add("1");
            listSortBak.add("0");
        }
        if (listSort.size() > 0) {
            // A gift with the same id and sender as a busy slot's gift adds to that slot's combo
            // instead of taking a new slot.
            for (int j = 0; j < listSort.size(); j++) {
                switch (listSort.get(j).getGift_index()) {
                    case 0:
                        if (giftSeries(mSecondItemGift, gift, 0)) {
                            gift.setGift_index(0);
                            listSort.set(j, gift);
                            // The slot is in use again, so its free token, if present, is dropped.
                            for (int k = 0; k < listSortBak.size(); k++) {
                                if(listSortBak.get(k).equals("0")){
                                    listSortBak.remove(k);
                                }
                            }
                            return;
                        }
                        break;
                    case 1:
                        if (giftSeries(mThreeItemGift, gift, 1)) {
                            gift.setGift_index(1);
                            listSort.set(j, gift);
                            for (int k = 0; k < listSortBak.size(); k++) {
                                if(listSortBak.get(k).equals("1")){
                                    listSortBak.remove(k);
                                }
                            }
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Only the first token is tried. If that slot cannot start yet, the gift goes on to the
        // overwrite step below.
        if (listSortBak.size() > 0) {
            if (listSortBak.get(0).equals("0")) {// 优先排序数组用来占位
                if (newCreateGift(mSecondItemGift, gift, 0)) {
                    gift.setGift_index(0);
                    if (listSort != null) {
                        // Walking backwards lets removals skip nothing, and leaves at most one
                        // entry for slot 0.
                        for (int k = listSort.size() - 1; k >= 0; k--) {
                            if(listSort.get(k).getGift_index() == 0){
                                listSort.remove(k);
                            }
                        }
                    }
                    listSort.add(gift);
                    listSortBak.remove(0);
                    return;
                }
            } else if (listSortBak.get(0).equals("1")) {
                if (newCreateGift(mThreeItemGift, gift, 1)) {
                    gift.setGift_index(1);
                    if (listSort != null) {
                        for (int k = listSort.size() - 1; k >= 0; k--) {
                            if(listSort.get(k).getGift_index() == 1){
                                listSort.remove(k);
                            }
                        }
                    }
                    listSort.add(gift);
                    listSortBak.remove(0);
                    return;
                }
            }
        }

        // With no free slot taken, the head slot, filled earliest, is overwritten and its entry
        // moves to the tail. With [A(1), B(0)], a gift C goes to slot 1 and gives [B(0), C(1)], so
        // the next gift goes to slot 0.
        if (listSort.size() > 0) {
            switch (listSort.get(0).getGift_index()) {
                case 0:
                    giftPush(mSecondItemGift, gift, 0);
                    gift.setGift_index(0);
                    listSort.remove(0);
                    listSort.add(gift);
                    break;
                case 1:
                    giftPush(mThreeItemGift, gift, 1);
                    gift.setGift_index(1);
                    listSort.remove(0);
                    listSort.add(gift);
                    break;
                // Any index other than 0 or 1 falls back to slot 0.
                default:
                    giftPush(mSecondItemGift, gift, 0);
                    gift.setGift_index(0);
                    listSort.remove(0);
                    listSort.add(gift);
                    break;
            }
        }
    }

    // 某个礼物位动画结束时回调，收起该礼物位并释放占位
    @Override
    public void dismiss(final int index) {
        // Only 0 and 1 are handled; any other index is ignored.
        Logger.d("DBDBDB", "index------->" + index);
        if (index == 0) {
            reStartAnimation(mSecondItemGift, index);
        } else if (index == 1) {
            reStartAnimation(mThreeItemGift, index);
        }
    }

    /**
     * @param giftFrameLayout 重新唤起动画
     * @param index 礼物位
     */
    private void reStartAnimation(final GiftFrameLayout giftFrameLayout, final int index) {
        giftFrameLayout.setCurrentShowStatus(false);
        // If no end animation set comes back, no listener is added, so neither the entry nor the
        // token is given back.
        AnimatorSet set = giftFrameLayout.endAnmation();
        if (set != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only after the end animation does the slot give back its entry and its free
                    // token. Tokens are appended, so slots are refilled in the order they were
                    // freed. Without tokens the list holds only gifts still waiting to be shown.
                    giftFrameLayout.CurrentEndStatus(true);
                    if (listSortBak != null && listSort != null && listSort.size() > 0) {
                        for (int i = 0; i < listSort.size(); i++) {
                            if (listSort.get(i).getGift_index() == index) {
                                listSort.remove(i);
                                break;
                            }
                        }
                    }
                    if (listSortBak != null) {
                        listSortBak.add(index + "");
                    }
                }
            });
        }
    }

    /**
     * 清空当前礼物信息
     *
     * @param giftFrameLayout 礼物位布局
     * @param index 礼物位
     */
    private void clearEndAnimation(final GiftFrameLayout giftFrameLayout, final int index) {
        // Works like reStartAnimation, but its end wipes all entries and resets the tokens to
        // "0","1", so slot 0 is offered first.
        giftFrameLayout.setCurrentShowStatus(false);
        AnimatorSet set = giftFrameLayout.clearEndAnmation();
        if (set != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    giftFrameLayout.CurrentEndStatus(true);
                    if (listSort != null) {
                        listSort.clear();
                    }
                    if (listSortBak != null) {
                        listSortBak.clear();
                        listSortBak.add("0");
                        listSortBak.add("1");
                    }
                }
            });
        }
    }

    /**
     * 清除所有礼物数据
     */
    public synchronized void cleanAll() {
        // The timer stops first so no tick can start a gift while the slots are being cleared.
        pause();
        if (mSecondItemGift.isShowing()) {
            mSecondItemGift.clearAnimation();
            clearEndAnimation(mSecondItemGift, 0);
        }
        if (mThreeItemGift.isShowing()) {
            mThreeItemGift.clearAnimation();
            clearEndAnimation(mThreeItemGift, 1);
        }
        if (mSecondItemGift != null) {
            mSecondItemGift.clearHandler();
            mSecondItemGift.clearAnimation();
        }
        if (mThreeItemGift != null) {
            mThreeItemGift.clearHandler();
            mThreeItemGift.clearAnimation();
        }
    }

    /**
     * 新建礼物
     *
     * @param gift 礼物
     * @return 是否新建成功
     */
    private boolean newCreateGift(GiftFrameLayout giftFrameLayout, GiftModel gift, int index) {
        // A slot takes a new gift only when it is hidden and its end animation has finished. It
        // also fails when setGift returns false.
        if (!giftFrameLayout.isShowing() && giftFrameLayout.isEnd()) {
            if (gift != null && giftFrameLayout.setGift(gift)) {
                giftFrameLayout.setGiftCount(gift.getGiftCount(), gift.getWin_num(), index);
                giftFrameLayout.startAnimation();
                return true;
            }
        }
        return false;
    }

    /**
     * 礼物连击判断，
     *
     * @param gift 礼物
     * @return 是否为连击
     */
    private boolean giftSeries(GiftFrameLayout giftFrameLayout, GiftModel gift, int index) {
        // A combo needs both the gift id and the sender to match the slot's current gift. It then
        // updates the count and send time and plays the combo animation.
        if (giftFrameLayout.getCurrentGiftId().equals(gift.getGiftId()) && giftFrameLayout.getCurrentSendUserId().equals(gift.getSendUserId())) {
            giftFrameLayout.setGiftCount(gift.getGiftCount(), gift.getWin_num(), index);
            giftFrameLayout.setSendGiftTime(gift.getSendGiftTime());
            if (giftFrameLayout.getVisibility() == View.INVISIBLE) {
                giftFrameLayout.setVisibility(View.VISIBLE);
            }

            giftFrameLayout.comboAnimation();
            return true;
        }
        return false;
    }

    /**
     * Overwrites a busy slot's gift in place and plays the combo animation, without the entry
     * animation that newCreateGift starts.
     */
    private void giftPush(GiftFrameLayout giftFrameLayout, GiftModel gift, int index) {
        giftFrameLayout.setPushInfo(gift, index);
        giftFrameLayout.setSendGiftTime(gift.getSendGiftTime());
        if (giftFrameLayout.getVisibility() == View.INVISIBLE) {
            giftFrameLayout.setVisibility(View.VISIBLE);
        }
        giftFrameLayout.comboAnimation();
    }
}
