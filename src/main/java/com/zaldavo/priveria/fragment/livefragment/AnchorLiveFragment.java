/*
 * Hosts one live room as a horizontal pager with two pages. Position 0 holds an EmptyFragment.
 * Position 1 holds an AnchorFragment built from this fragment's arguments, and it is shown first.
 * Swiping is enabled only when isFromLive is true. While its view exists, this fragment is the
 * app-wide SocketConnectionListener and forwards socket start and restart to the AnchorFragment,
 * retrying a start once after 100 ms if that child is not built yet. The host activity must
 * implement LiveMainMessageListern. Most public methods forward to the AnchorFragment and do
 * nothing while it is null.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.GuideInfoBean;
import com.zaldavo.priveria.listern.LiveMainMessageListern;
import com.zaldavo.priveria.listern.SocketConnectionListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.NoScrollViewPager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.VerticalViewPager;

import java.lang.reflect.Field;

public class AnchorLiveFragment extends Fragment implements SocketConnectionListener
{
    private AnchorFragment anchorFragment = null;

    private EmptyFragment emptyFragment = null;

    private VerticalViewPager verticalViewPager;

    private View view;

    private NoScrollViewPager viewPager;

    private LiveMainMessageListern liveMainMessageListern;

    private String name, cover, headurl, live_id, anchor_id; // 主播名字 封面 头像
    private int userId;  //id 主播id

    private String game_url;

    private int game_height;

    private String jsonData;

    private int red_packet;

    private String rocketTitle, rocketLiveId;

    private long rocketTime;

    private int set_name;

    private int weekstar;

    private int showFlag;

    private int private_chat;

    private boolean isFrom = false;

    private boolean isFollow = false;

    private boolean isLiveOrLiveMgr = false; //true 为实时直播，false直播管理

    private boolean isFromLive = true;

    private int iUserCount = 0;

    private MyFragmentAdapter myFragmentAdapter;

    private float downX, downY;

    private int pop_num;

    private GuideInfoBean guideInfoBean;

    private boolean isFirstLoad = true;

    private int iRecord = 0;

    private int currentPosition = 1;

    private RelativeLayout rlFragmentMainLive;

    private boolean drawerIsOpen;

    @Override
    public void onAttach(Context context)
    {
        // Casting here makes a host that does not implement the interface fail as soon as the
        // fragment is attached, with a message that names the interface.
        super.onAttach(context);
        try
        {
            liveMainMessageListern = (LiveMainMessageListern) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString() + "must implement LiveMainMessageListern");
        }
    }

    /**
     * Some keys differ from the parameter names: anchorname is stored under "anchorid", user_num
     * under "usercount", height under "game_height" and showFlag under "showflag". onCreateView
     * reads the same keys back. The json string goes in through putSerializable and comes out
     * through getString, which works because the stored object is a String.
     */
    public static AnchorLiveFragment newInstance(String cover, String anchorname, String live_id, String name, int id, String headurl, int pop_num,
                                                 boolean isFrom, boolean isFollow, boolean isLiveOrLiveMgr, boolean isFromLive, int user_num, String game_url, int height,
                                                 String json, int red_packet, String rocket_live_id, long rocket_time, String rocket_title, int showFlag,int private_chat,int set_name,int weekstar)
    {
        AnchorLiveFragment fragment = new AnchorLiveFragment();

        Bundle bundle = new Bundle();
        bundle.putString("anchorid", anchorname);
        bundle.putString("live_id", live_id);
        bundle.putString("name", name);
        bundle.putString("cover", cover);
        bundle.putInt("id", id);
        bundle.putString("headurl", headurl);
        bundle.putBoolean("isFrom", isFrom);
        bundle.putInt("pop_num", pop_num);
        bundle.putBoolean("isFollow", isFollow);
        bundle.putBoolean("isLiveOrLiveMgr", isLiveOrLiveMgr);
        bundle.putBoolean("isFromLive", isFromLive);
        bundle.putInt("usercount", user_num);
        bundle.putString("game_url", game_url);
        bundle.putInt("game_height", height);
        bundle.putSerializable("jsondata", json);
        bundle.putInt("red_packet", red_packet);
        bundle.putString("rocket_live_id", rocket_live_id);
        bundle.putString("rocket_title", rocket_title);
        bundle.putLong("rocket_time", rocket_time);
        bundle.putInt("showflag", showFlag);
        bundle.putInt("private_chat", private_chat);
        bundle.putInt("set_name",set_name);
        bundle.putInt("weekstar",weekstar);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_live_main, container, false);
        // This fragment becomes the single static socket listener, replacing any earlier one.
        // onDestroyView sets it back to null if it is still this fragment.
        StaticConstantClass.socketConnectionListener = this;
        // initView looks up views inside view, so it must run after the inflate above.
        initView();
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            anchor_id = bundle.getString("anchorid");
            live_id = bundle.getString("live_id");
            name = bundle.getString("name");
            cover = bundle.getString("cover");
            userId = bundle.getInt("id");
            headurl = bundle.getString("headurl");
            pop_num = bundle.getInt("pop_num");
            isFrom = bundle.getBoolean("isFrom");
            isFollow = bundle.getBoolean("isFollow");
            isLiveOrLiveMgr = bundle.getBoolean("isLiveOrLiveMgr");
            isFromLive = bundle.getBoolean("isFromLive");
            iUserCount = bundle.getInt("usercount");
            game_url = bundle.getString("game_url");
            game_height = bundle.getInt("game_height");
            jsonData = bundle.getString("jsondata");
            // Missing int and long keys read as 0, and missing rocket strings read as "". The
            // other strings read as null when absent.
            red_packet = bundle.getInt("red_packet",0);
            rocketLiveId=bundle.getString("rocket_live_id","");
            rocketTime =bundle.getLong("rocket_time",0);
            rocketTitle=bundle.getString("rocket_title","");
            showFlag=bundle.getInt("showflag");
            private_chat=bundle.getInt("private_chat");
            set_name=bundle.getInt("set_name");
            weekstar=bundle.getInt("weekstar");
        }

        // The child is built before the adapter is set, because getItem hands out this same
        // instance instead of creating one.
        anchorFragment = AnchorFragment.newInstance(cover, anchor_id, live_id, name, userId, headurl, pop_num, isFrom, isFollow, isLiveOrLiveMgr, iUserCount, game_url, game_height, jsonData, red_packet ,rocketLiveId,rocketTime,rocketTitle,showFlag,private_chat,set_name,weekstar);
        emptyFragment = new EmptyFragment();

        myFragmentAdapter = new MyFragmentAdapter(getChildFragmentManager());
        if (isFromLive)
        {
            viewPager.setScanScroll(true);
        }
        else
        {
            viewPager.setScanScroll(false);
        }
        viewPager.setAdapter(myFragmentAdapter);
        // Page 1 holds the AnchorFragment, so the room opens on it rather than on the empty page.
        viewPager.setCurrentItem(1);

        // The child receives whatever setViewPager stored before this point, or null if
        // setViewPager has not been called yet.
        anchorFragment.setViewPager(viewPager, verticalViewPager);

        // Pan mode keeps the window from resizing when the keyboard opens. It is set on the whole
        // activity window, not just this view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Guide flags are read from shared preferences. A null result disables every guide branch
        // in the page listener and in getItem.
        guideInfoBean = MyShareperference.getGuideInfo(getContext());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                currentPosition = position;
                if (position == 0)
                {
                    if (guideInfoBean != null)
                    {
                        if (guideInfoBean.isBackLive() && !isFromLive)         //判断是否喊去看直播
                        {
                            iRecord = 0;
                        }
                    }
                }
                else if (position == 1)
                {
                    iRecord = 2;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        return view;
    }

    private void initView()
    {
        viewPager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
        rlFragmentMainLive = (RelativeLayout) view.findViewById(R.id.rl_fragment_main_live);
    }

    public void showBottomView()
    {
        anchorFragment.showBottomView();
    }

    /**
     * Only asks the child to end its live session. This fragment and its pager stay in place.
     */
    public void destroy()
    {
        if (anchorFragment != null)
        {
            anchorFragment.destroyLive();
        }
    }

    /**
     * Rebuilds the child's socket when called through the static listener. If the child does not
     * exist yet, the call is dropped.
     */
    @Override
    public void updateSocketConnection()
    {
        if (anchorFragment == null)
        {
            return;
        }
        anchorFragment.reinitSocket();
    }

    private Handler handlerSocket;
    private Runnable runnableSocket;

    @Override
    public void startSocketConnection()
    {
        // When the child is not built yet, one retry is posted 100 ms later on the calling
        // thread's Looper. If the child is still null then, the request is dropped with no further
        // retry. Each such call replaces handlerSocket and runnableSocket, so onDestroy can cancel
        // only the most recent retry.
        if (anchorFragment == null)
        {
            handlerSocket = new Handler();
            runnableSocket = new Runnable()
            {
                @Override
                public void run()
                {
                    if (anchorFragment == null)
                    {
                        return;
                    }
                    anchorFragment.initSocket(live_id);
                }
            };

            handlerSocket.postDelayed(runnableSocket, 100);
        }
        else
        {
            anchorFragment.initSocket(live_id);
        }

    }

    /**
     * Keeps the latest JSON here as well. Before onCreateView the value is overwritten there by
     * the "jsondata" argument, and the child receives it directly only once it exists.
     */
    public void setJsonData(String json)
    {
        jsonData = json;
        if (anchorFragment != null)
        {
            anchorFragment.setJsonData(jsonData);
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for a page whose fragment is not already in the
     * child FragmentManager. The two prebuilt instances are returned rather than new ones.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter
    {

        public MyFragmentAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            if (position == 0)
            {
                return emptyFragment;
            }
            else if (position == 1)
            {
                if (guideInfoBean != null && guideInfoBean.isFirstLive() && !isFromLive)
                {
                    iRecord = 1;
                }
                else if (guideInfoBean != null && !guideInfoBean.isFirstLive() && guideInfoBean.isQuickGift() && !isFromLive)
                {
                    iRecord = 2;
                }
                return anchorFragment;
            }

            return null;
        }

        @Override
        public int getCount()
        {
            // The pager only asks for positions below this count, so the null return in getItem is
            // not reached through the pager.
            return 2;
        }
    }

    /**
     * Must be called before onCreateView, because that is the only place the vertical pager is
     * handed to the AnchorFragment.
     */
    public void setViewPager(VerticalViewPager vvp)
    {
        verticalViewPager = vvp;
    }

    public void closeSomeData(String message)
    {
        if (anchorFragment == null)
        {
            return;
        }
        anchorFragment.closeSomeData(message);
    }

    public void startAgain()
    {
        if (anchorFragment == null)
        {
            return;
        }
        anchorFragment.startAgain();
    }

    public void clickLocation(int x, int y)
    {
        if (anchorFragment == null)
        {
            return;
        }
        anchorFragment.clickLocation(x, y);
    }

    /**
     * 更新余额
     */
    public void updateCoins(int coin)
    {
        anchorFragment.updteCoin(coin);
    }

    /**
     * Reports false while there is no AnchorFragment.
     */
    public boolean isCloseMethod()
    {
        if (anchorFragment != null)
        {
            return anchorFragment.isCloseMethod();
        }
        return false;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the support Fragment's private child-manager field. The next
        // getChildFragmentManager call then creates a new child FragmentManager instead of reusing
        // the one tied to the old view. If the support library lacks this field or blocks access,
        // the exception is rethrown unchecked and the app crashes.
        try
        {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
        if (StaticConstantClass.socketConnectionListener == this)
        {
            StaticConstantClass.socketConnectionListener = null;
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        try
        {
            // Repeats the same reset on detach, so the field is null again whatever happened
            // between onDestroyView and onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels a pending delayed socket start so it cannot run after the fragment is destroyed.
        // The runnable's own null check does not cover this case, because anchorFragment stays set
        // once it is built.
        if (handlerSocket != null)
        {
            if (runnableSocket != null)
            {
                handlerSocket.removeCallbacks(runnableSocket);
            }
        }
    }

    /**
     * 暂停指令
     */
    public void pauseCommand()
    {
        if (anchorFragment == null)
        {
            return;
        }
        anchorFragment.pauseCommand();
    }

    /**
     * 继续指令
     */
    public void resumeCommand()
    {
        if (anchorFragment == null)
        {
            return;
        }
        // The resume request is forwarded with 0.
        anchorFragment.resumeCommand(0);
    }
    public void isScreenStatus(boolean screenStatus){
        // Passes the screen state on only when the child exists.
        if (anchorFragment != null)
        {
           anchorFragment.isScreenStatus(screenStatus);
        }

    }
}
