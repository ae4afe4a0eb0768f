package com.zaldavo.priveria.fragment.livefragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import com.zaldavo.priveria.danmuview.GDanMuView;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.listern.GiftTipsListener;
import com.zaldavo.priveria.listern.LiveingUpdateVipInfoListener;
import com.zaldavo.priveria.listern.LivingRoomOpenTaskDialogListener;
import com.zaldavo.priveria.listern.LoadHeadUserListListener;
import com.zaldavo.priveria.listern.SaveUserInfoListener;
import com.zaldavo.priveria.listern.SocketRefreshListern;
import com.zaldavo.priveria.listern.StartScreenShotListener;
import com.zaldavo.priveria.model.VipModel;
import com.zaldavo.priveria.utils.KeyboardHeightObserver;
import com.zaldavo.priveria.utils.KeyboardHeightProvider;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.yolanda.nohttp.tools.NetUtil;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Live-room fragment for the anchor side. It owns two broadcast receivers, the keyboard height
 * provider and the gift timer, and releases the receivers and provider in onDestroyView.
 */
public class AnchorFragment extends Fragment implements SocketRefreshListern, LiveingUpdateVipInfoListener,
        DialogOPenListener, LivingRoomOpenTaskDialogListener, LoadHeadUserListListener,
        GiftTipsListener, StartScreenShotListener, SaveUserInfoListener, KeyboardHeightObserver {
    private boolean isPause;

    private Context context;
    private NetWorkChangeReceiver netWorkChangeReceiver;
    private UpdateStreamPushReceiver updateStreamPushReceiver;

    /*切换视频，清屏用到的东西*/
    private GDanMuView danmuOne, danmuTwo;
    private RelativeLayout bottomLay;

    private KeyboardHeightProvider keyboardHeightProvider;

    private List<SocketMessageBean> commentBeanList = new ArrayList<>();

    private Map map;
    private Timer giftTimer;
    private TimerTask giftTask;
    private int vipType = -1;


    //流推的时候接受流推的推送
    public class UpdateStreamPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only command 0 does anything. A missing extra reads as -1 and is ignored.
            int command = intent.getIntExtra("command", -1);
            if (command == 0) {
                if (isFromStreamPush && getFragmentManager() != null) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();

                    // The tag lookup stops repeated broadcasts from stacking several
                    // NetWorkBadFragment instances.
                    if (getFragmentManager().findFragmentByTag("NetWorkBadFragment") == null) {
                        NetWorkBadFragment netWorkBadFragment = NetWorkBadFragment.newInstance(live_id, StaticConstantClass.userInfoBean.getUser_token());
                        // The result is routed back to this fragment under request code SOFT_VIEW.
                        netWorkBadFragment.setTargetFragment(AnchorFragment.this, StaticConstantClass.SOFT_VIEW);
                        ft.add(netWorkBadFragment, "NetWorkBadFragment");
                        // The broadcast can arrive after state is saved, so state loss is allowed
                        // rather than letting the commit throw.
                        ft.commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    //网络变化的时候，提示
    public class NetWorkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {//网络变化的Intent.ACTION
                boolean isWiFiOpen = NetUtil.isWifiConnected();
                boolean isOpenGPRS = NetUtil.isMobileConnected();
                // The toast appears only when mobile data is up and Wi-Fi is not.
                if (!isWiFiOpen && isOpenGPRS) {
                    T.showLong(context, "\u5df2\u5207\u63624G/3G\u7f51\u7edc\uff0c\u53ef\u80fd\u4f1a\u4ea7\u751f\u6d41\u91cf\u8d39\u7528\uff0c\u571f\u8c6a\u968f\u610f!");
                }
            }
        }
    }





    @
            Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        keyboardHeightProvider.close();

        // Fields are nulled after unregistering so a repeated call does not unregister the same
        // receiver twice.
        if (netWorkChangeReceiver != null) {
            context.unregisterReceiver(netWorkChangeReceiver);
            netWorkChangeReceiver = null;
        }

        if (updateStreamPushReceiver != null) {
            context.unregisterReceiver(updateStreamPushReceiver);
            updateStreamPushReceiver = null;
        }

        // This clears the support Fragment's private child manager field so the next attach builds
        // a fresh one. If the field is absent, this becomes a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is re-attached on every resume.
        keyboardHeightProvider.setKeyboardHeightObserver(this);

        // Pending danmaku are cleared so items queued before the pause are not replayed.
        if (danmuOne != null) {
            danmuOne.clearDanMu();
        }

        if (danmuTwo != null) {
            danmuTwo.clearDanMu();
        }
        isPause = false;

    }

    /**
     * 显示底部view
     */
    public void showBottomView() {
        bottomLay.setVisibility(View.VISIBLE);

    }

    private void setVipInfo(List<VipModel> vipInfoList) {
        // -1 means no active VIP. The last index with a nonzero due time wins. For example, due
        // times [5, 0, 9] give 2, and [0, 0] gives -1.
        vipType = -1;
        if (vipInfoList != null && vipInfoList.size() > 0) {
            for (int i = 0; i < vipInfoList.size(); i++) {
                if (vipInfoList.get(i).getDue_time() != 0) {
                    vipType = i;
                }
            }

        }
    }

    /**
     * 开启定时器的地方
     */

    private void startTimer() {
        // Timer and task are created once, so repeated calls never schedule a second task.
        if (giftTimer == null) {
            giftTimer = new Timer();
        }
        if (giftTask == null) {
            giftTask = new TimerTask() {
                @Override
                public void run() {  // 每次需要执行的代码放到这里面
                    if (map.size() > 0) {
                        Iterator iterator = map.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, SocketMessageBean> entry = (Map.Entry<String, SocketMessageBean>) iterator.next();
                            String key = entry.getKey();
                            SocketMessageBean value = entry.getValue();
                            // The count rises by one per tick. An entry starting at 0 reaches 4
                            // and is flushed on the fifth tick.
                            if (value.getCalculateCount() > 3) {//说明已经三秒了
                                // The task runs on the Timer thread, so list and adapter changes
                                // are posted to the UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        commentBeanList.add(value);
                                        initCommentListAdapter();

                                    }
                                });
                                Logger.d("Send_num", "remove---->" + key);
                                map.remove(key);
                            } else {//叠加数据
                                int tmp = value.getCalculateCount();
                                Logger.d("Send_num", "count---->" + tmp);
                                value.setCalculateCount(tmp + 1);
                            }
                        }
                    }

                }
            };
            // The first run is immediate, then it repeats every 1000 ms.
            giftTimer.schedule(giftTask, 0, 1000);
        }
    }



}
