/*
 * Builds the signed-in user's conversation list from the local database, and shows nearby users
 * fetched over the chat socket when there are no conversations. loadData posts mRunnable to a
 * Handler. mRunnable reads the conversation rows, looks up each partner's profile, fills
 * listUnread and calls initAdapter. When there are no rows, it emits "rulist" on the socket
 * instead, and the ack posts noRunnable, which fills listUnread with the returned users.
 * isShowList is shared by both runnables and the adapter, and decides whether rows draw as chats
 * or as location entries. onResume, updateNumData and updateSys each trigger a reload.
 */
package com.zaldavo.priveria.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.ImmersionBar;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.listern.UpdateSysListener;
import com.zaldavo.priveria.listern.UpdateUnreadNumListener;
import com.zaldavo.priveria.model.CPListModel;
import com.zaldavo.priveria.model.CPListUserModel;
import com.zaldavo.priveria.model.UnReadModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.ChatActivity;
import com.zaldavo.priveria.ui.SmallSecretaryActivity;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.unread_adapter.CommonAdapter;
import com.zaldavo.priveria.unread_adapter.ViewHolder;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.SwipeMenuLayout;
import com.yolanda.nohttp.rest.Response;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:新的聊天列表Fragment
 */

public class UnReadFragment extends Fragment implements UpdateUnreadNumListener, UpdateSysListener {
    /**
     * Layout inflated in onCreateView; initViews looks up the empty view and the ListView in it.
     */
    private View view;
    private Context context;
    private RelativeLayout rlFragmentUnreadEmpty;
    private ListView lvFragmentUnread;
    private CommonAdapter<UnReadModel> adapter;
    private List<CPListUserModel> listUser;
    private List<UnReadModel> listUnread;
    /**
     * Staging list: mRunnable builds every row here before copying them all into listUnread at
     * once.
     */
    private List<UnReadModel> listBak;
    /**
     * Users parsed from the "rulist" ack; noRunnable copies them into listUnread.
     */
    private List<UnReadModel> listNearby;
    private GiftDBManger mGiftDBManger;
    /**
     * True while listUnread holds conversations, false while it is empty or holds nearby users;
     * convert and the click handlers read it for each row.
     */
    private boolean isShowList = false;
    /**
     * Both Handlers are bound to the looper of the thread that constructs the fragment, so the
     * runnables posted to them run there.
     */
    private Handler mHandler = new Handler();
    private Handler noHandler = new Handler();
    private Runnable mRunnable;
    private Runnable noRunnable;
    /**
     * Cached root view, returned again when the fragment's view is recreated instead of inflating
     * a second copy.
     */
    private View mView;
    /**
     * The unread count a row had just before it was clicked, sent to ChatActivity as
     * "un_read_num".
     */
    private int unReadNum;


    /**
     * When shown, styles the status bar and records in StaticConstantClass.unReadIsShow whether
     * this list is visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Logger.d("ceshiceshi", "----->UnReadFragment isVisibleToUser--->" + isVisibleToUser);
            ImmersionBar.with(this)     //必须调用初始化
                    .statusBarColor(R.color.c000000)
                    .autoStatusBarDarkModeEnable(false, 0.2f)
                    .fitsSystemWindows(true)
                    .init();
        }
        // getUserVisibleHint returns the value super just stored, so the static flag always
        // mirrors isVisibleToUser.
        if (getUserVisibleHint()) {
            StaticConstantClass.unReadIsShow = true;
        } else {
            StaticConstantClass.unReadIsShow = false;
        }
    }

    /**
     * Creates the view once and returns the cached view afterwards. The first time, it registers
     * as the system-update listener, inflates the layout and saves the current user's profile to
     * the local user table. It then creates the two runnables that rebuild the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView != null) {
            // A View can have only one parent, so the cached view must be detached from its old
            // container before it is returned for reattachment; adding it again while attached
            // would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }
        StaticConstantClass.updateSysListener = this;
        // Application context, used later by the adapter and the notice-page Intent; it outlives
        // the fragment.
        context = DBApplication.getInstance();
        view = inflater.inflate(R.layout.fragment_unread, container, false);
        mView = view;
        if (StaticConstantClass.userInfoBean != null) {
            initGiftDBManger();
            CPListUserModel mCPListUserModel = new CPListUserModel();
            mCPListUserModel.setUserid(StaticConstantClass.userInfoBean.getUser_id());
            mCPListUserModel.setNickname(StaticConstantClass.userInfoBean.getUser_name());
            mCPListUserModel.setMember(StaticConstantClass.userInfoBean.getMember());
            mCPListUserModel.setHeadimg(StaticConstantClass.userInfoBean.getHead_img());
            mCPListUserModel.setRank(StaticConstantClass.userInfoBean.getRank());
            mCPListUserModel.setGender(StaticConstantClass.userInfoBean.getGender());
            // Insert or update, chosen by whether a local profile already exists for this user id,
            // so repeated creation never adds duplicate rows.
            if (mGiftDBManger.getLocalUserInfo(StaticConstantClass.userInfoBean.getUser_id() ) == null) {
                mGiftDBManger.saveLocalUserInfo(mCPListUserModel);
            } else {
                mGiftDBManger.updateLocalUserInfo(mCPListUserModel  );
            }
        }
        // Runs before any runnable is posted, so the empty view and ListView fields are set by the
        // time mRunnable and initAdapter use them.
        initViews();
        // Rebuilds the conversation list. Every step reads StaticConstantClass.userInfoBean as the
        // current user, so a sign-in change shows up on the next run.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                initGiftDBManger();
                if (listUser == null) {
                    listUser = new ArrayList<>();
                } else {
                    listUser.clear();
                }
                // Without a database or a signed-in user, listUser stays empty and the run falls
                // through to the nearby-users request.
                if (mGiftDBManger != null && StaticConstantClass.userInfoBean != null) {
                    listUser = mGiftDBManger.getAllCPUserList(StaticConstantClass.userInfoBean.getUser_id());
                }
                if (listUnread == null) {
                    listUnread = new ArrayList<>();
                } else {
                    listUnread.clear();
                    // The list on screen must learn that its rows are gone (another user signed in).
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                if (listUser.size() > 0) {
                    if (listBak == null) {
                        listBak = new ArrayList<>();
                    } else {
                        listBak.clear();
                    }
                    // Turns each conversation row into one UnReadModel. Unread count, ids, time
                    // range, content and type are copied from the row; profile fields come from
                    // the local user table when available.
                    for (int i = 0; i < listUser.size(); i++) {
                        final UnReadModel mUnReadModel = new UnReadModel();
                        mUnReadModel.setNum(listUser.get(i).getNum());
                        mUnReadModel.setFid(listUser.get(i).getFid());
                        mUnReadModel.setTid(listUser.get(i).getTid());
                        CPListUserModel mCPListUserModel;
                        // The partner is whichever end is not the current user. With own id 7, a
                        // row with fid 12 and tid 7 looks up 12; a row with fid 7 and tid 12 has
                        // tid not equal to 7, so it also looks up 12.
                        if (listUser.get(i).getTid() == StaticConstantClass.userInfoBean.getUser_id()) {
                            mCPListUserModel = mGiftDBManger.getLocalUserInfo(listUser.get(i).getFid());
                        } else {
                            mCPListUserModel = mGiftDBManger.getLocalUserInfo(listUser.get(i).getTid());
                        }
                        // Stored profiles win over the copies kept on the conversation row; the
                        // row's own values are used only when no profile is stored.
                        if (mCPListUserModel != null) {
                            mUnReadModel.setMember(mCPListUserModel.getMember());
                            mUnReadModel.setHeadimg(mCPListUserModel.getHeadimg());
                            mUnReadModel.setNickname(mCPListUserModel.getNickname());
                            mUnReadModel.setGender(mCPListUserModel.getGender());
                            mUnReadModel.setRank(mCPListUserModel.getRank());
                        } else {
                            mUnReadModel.setMember(listUser.get(i).getMember());
                            mUnReadModel.setHeadimg(listUser.get(i).getHeadimg());
                            mUnReadModel.setNickname(listUser.get(i).getNickname());
                            mUnReadModel.setGender(listUser.get(i).getGender());
                            mUnReadModel.setRank(listUser.get(i).getRank());

                        }

                        mUnReadModel.setBegin(listUser.get(i).getBegin());
                        mUnReadModel.setEnd(listUser.get(i).getEnd());

                        mUnReadModel.setContent(listUser.get(i).getContent());
                        mUnReadModel.setType(listUser.get(i).getType());
                        // When getIsSender is true, status becomes 0. The adapter then shows the
                        // sent icon and a grey time rather than the online label or the read icon.
                        if (mGiftDBManger.getIsSender(listUser.get(i).getFid(), listUser.get(i).getTid(), StaticConstantClass.userInfoBean.getUser_id()))
                        {
                            mUnReadModel.setStatus(0);
                        } else {
                            mUnReadModel.setStatus(listUser.get(i).getStatus());
                        }
                        listBak.add(mUnReadModel);
                    }
                    // Rows are added all at once after the loop, so listUnread never holds a
                    // half-built set when initAdapter binds it.
                    listUnread.addAll(listBak);
                    if (rlFragmentUnreadEmpty != null) {
                        rlFragmentUnreadEmpty.setVisibility(View.GONE);
                    }
                    // Must be set before initAdapter, because convert reads it to pick the chat
                    // layout, the delete button and the status icons.
                    isShowList = true;
                    initAdapter();
                } else {
                    // Cleared here so that noRunnable's guard lets a nearby-users reply through.
                    isShowList = false;
                    if (StaticConstantClass.mChatSocketClient != null) {
                        // A sign-in that doesn't pause the main screen makes a new client; it tells this list too.
                        StaticConstantClass.mChatSocketClient.setUpdateUnReadNumListener(UnReadFragment.this);
                        if (StaticConstantClass.mChatSocketClient.getmSocket() != null) {

                            // Asks the server for nearby users; the ack receives the reply as its
                            // first argument, which is parsed as a JSON array of UnReadModel.
                            StaticConstantClass.mChatSocketClient.getmSocket().emit("rulist", new Ack() {
                                @Override
                                public void call(Object... args) {
                                    try {
                                        // An empty reply is ignored. Any exception, such as an ack
                                        // with no arguments or text that does not parse, is
                                        // swallowed, and listUnread keeps its previous contents.
                                        if (args[0].toString() != null && args[0].toString().length() > 0) {
                                            // The list on screen changes on the main thread (noRunnable).
                                            listNearby = JSON.parseArray(args[0].toString(), UnReadModel.class);
                                            noHandler.post(noRunnable);
                                        }
                                    } catch (Exception e) {

                                    }

                                }
                            });
                        }
                        // The empty layout is shown whenever there are no conversations and a
                        // socket client exists, whether or not the nearby reply later arrives.
                        if (rlFragmentUnreadEmpty != null) {
                            rlFragmentUnreadEmpty.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        };
        // Replaces listUnread with the nearby users and rebinds. Because isShowList is false,
        // every row draws in location mode with no delete button.
        noRunnable = new Runnable() {
            @Override
            public void run() {
                // A reply that comes after conversations were loaded again is stale.
                if (isShowList) {
                    return;
                }
                if (listUnread == null) {
                    listUnread = new ArrayList<>();
                } else {
                    listUnread.clear();
                }
                listUnread.addAll(listNearby);
                isShowList = false;
                initAdapter();
            }
        };
        return view;
    }

    /**
     * Looks up the two views the fragment updates directly; it relies on view having been inflated
     * first.
     */
    private void initViews() {
        rlFragmentUnreadEmpty = view.findViewById(R.id.rl_fragment_unread_empty);
        lvFragmentUnread = view.findViewById(R.id.lv_fragment_unread);


    }

    /**
     * Creates the adapter once, bound to listUnread, and attaches it to the ListView. Later calls
     * only hand listUnread to the existing adapter through setDatas.
     */
    private void initAdapter() {

        if (adapter == null) {
            // convert binds one row. mDatas is the adapter's own data list; the click handlers
            // index it with the row's position.
            adapter = new CommonAdapter<UnReadModel>(context, listUnread, R.layout.item_fragment_unread) {

                @Override
                public void convert(ViewHolder holder, final UnReadModel object, final int position) {
                    if (object == null) {
                        return;
                    }

                    // Hides the divider only under the last row: with 3 rows, position 2 hides it
                    // and positions 0 and 1 show it.
                    if (listUnread != null && listUnread.size() > 0) {
                        if (position == listUnread.size() - 1) {
                            holder.setVisible(R.id.line_view, false);
                        } else {
                            holder.setVisible(R.id.line_view, true);
                        }
                    } else {
                        holder.setVisible(R.id.line_view, true);
                    }
                    holder.setText(R.id.tv_unread_name, object.getNickname());
                    holder.setText(R.id.tv_unread_num, object.getNum() + "");
                    holder.setGrade(R.id.gvl_unread_grade, object.getRank());
                    holder.setGender(R.id.iv_unread_gender, object.getGender());
                    holder.setMember(R.id.iv_unread_vipRank, object.getMember());
                    if (isShowList) {
                        //显示聊天信息
                        //删除的按钮
                        holder.setVisible(R.id.btn_item_unread_del, true);
                    } else {
                        holder.setVisible(R.id.btn_item_unread_del, false);
                    }

                    // Ids -1 and 0 mark built-in entries with local images. The click handler
                    // opens SmallSecretaryActivity for -1 and the notice web page for 0; any other
                    // id loads its head image from the URL.
                    if (object.getFid() == -1) {
                        holder.setImageBySec(DBApplication.getInstance(), R.id.iv_item_unread_head);
                    } else if (object.getFid() == 0) {
                        holder.setImageById(DBApplication.getInstance(), R.id.iv_item_unread_head);
                    } else {
                        holder.setImageByUrl(DBApplication.getInstance(), R.id.iv_item_unread_head, object.getHeadimg());
                    }
                    // The badge is hidden first and shown again only in chat mode, and only when
                    // the count is non-zero, so a recycled row never keeps a stale badge.
                    holder.setVisible(R.id.tv_unread_num, false);
                    holder.setTime(R.id.tv_unread_time, object.getEnd());
                    // Location mode uses getLoc as the second line, a grey time and the location
                    // icon.
                    if (!isShowList) {
                        //显示位置信息
                        holder.setTextColor(R.id.tv_unread_time, "#788296");
                        holder.setText(R.id.tv_unread_content, object.getLoc());
                        holder.setVisible(R.id.tv_unread_num, false);

                        holder.setVisible(R.id.iv_unread_location, true);
                    } else {

                        // The type picks the preview line. Type 1 and any unknown type show the
                        // message text; types 2 to 6 show a fixed bracketed label instead of the
                        // message body.
                        switch (object.getType()) {
                            case 1:
                                //1 0 聊天1 聊天内容呀
                                holder.setText(R.id.tv_unread_content, object.getContent());
                                break;
                            case 2:
                                //2 0 聊天图片 [图片]
                                holder.setText(R.id.tv_unread_content, "[图片]");
                                break;
                            case 3:
                                //3 0 聊天语音 [语音]
                                holder.setText(R.id.tv_unread_content, "[语音]");
                                break;
                            case 4:
                                //4 0 聊天视频 [视频]
                                holder.setText(R.id.tv_unread_content, "[视频]");
                                break;
                            case 5:
                                //5 0 聊天礼物 [礼物]
                                holder.setText(R.id.tv_unread_content, "[礼物]");
                                break;
                            case 6:
                                holder.setText(R.id.tv_unread_content, "[守护续费]");
                                break;
                            default:
                                holder.setText(R.id.tv_unread_content, object.getContent());
                                break;
                        }
                        if (object.getNum() == 0) {
                            holder.setVisible(R.id.tv_unread_num, false);
                        } else {
                            holder.setVisible(R.id.tv_unread_num, true);
                        }

                        holder.setVisible(R.id.iv_unread_location, false);
                        // Status 1 replaces the time text with the online label in green. Any
                        // other status keeps the time from setTime, in grey.
                        if (object.getStatus() == 1) {
                            holder.setText(R.id.tv_unread_time, "在线中");
                            holder.setTextColor(R.id.tv_unread_time, "#15D60C");
                        } else {
                            holder.setTextColor(R.id.tv_unread_time, "#788296");
                        }

                        // Status 10 shows the read icon; every other value, including the 0 set
                        // for sent messages, shows the sent icon.
                        if (object.getStatus() == 10) {
                            holder.setImageResource(R.id.msgStatus, R.drawable.read_icon);
                        } else {
                            holder.setImageResource(R.id.msgStatus, R.drawable.sent_icon);
                        }
                    }


                    // In chat mode, the built-in entries (fid 0 or -1) switch to the system block:
                    // the nickname as title, their own time and their own badge, with the name and
                    // content blocks hidden. In location mode, every row uses the normal blocks.
                    if (isShowList && (object.getFid() == 0 || object.getFid() == -1)) {
                        holder.setText(R.id.tv_unread_system_content, object.getNickname());
                        holder.setTime(R.id.tv_unread_system_time, object.getEnd());
                        if (object.getNum() == 0) {
                            holder.setVisible(R.id.tv_unread_system_num, false);
                        } else {
                            holder.setVisible(R.id.tv_unread_system_num, true);
                            holder.setText(R.id.tv_unread_system_num, object.getNum() + "");
                        }
                        holder.setVisible(R.id.rl_unread_system, true);
                        holder.setVisible(R.id.rl_unread_name, false);
                        holder.setVisible(R.id.rl_unread_content, false);
                    } else {
                        holder.setVisible(R.id.rl_unread_system, false);
                        holder.setVisible(R.id.rl_unread_name, true);
                        holder.setVisible(R.id.rl_unread_content, true);
                    }

                    // Deletes the whole conversation for this row. The partner id is chosen as in
                    // mRunnable: when fid is the current user, it is tid.
                    holder.setOnClickListener(R.id.btn_item_unread_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initGiftDBManger();
                            if (mGiftDBManger != null) {
                                List<CPListModel> listCp;
                                if (mDatas.get(position).getFid() == StaticConstantClass.userInfoBean.getUser_id()) {
                                    // Updates the partner's conversation status, then lists the
                                    // conversation's messages, then deletes local files, then
                                    // deletes the rows. The file lookups need the message rows, so
                                    // they must run before delCPListAll removes them.
                                    mGiftDBManger.updateCPUserlistStatus(mDatas.get(position).getTid(), StaticConstantClass.userInfoBean.getUser_id());
                                    listCp = mGiftDBManger.getAllCPListByFid(mDatas.get(position).getTid(), StaticConstantClass.userInfoBean.getUser_id(), StaticConstantClass.userInfoBean.getUser_id());

                                } else {
                                    mGiftDBManger.updateCPUserlistStatus(mDatas.get(position).getFid(), StaticConstantClass.userInfoBean.getUser_id());
                                    listCp = mGiftDBManger.getAllCPListByFid(mDatas.get(position).getFid(), StaticConstantClass.userInfoBean.getUser_id(), StaticConstantClass.userInfoBean.getUser_id());
                                }
                                if (listCp != null && listCp.size() > 0) {
                                    for (int i = 0; i < listCp.size(); i++) {
                                        // Only image (2) and voice (3) messages that have a mid
                                        // get their local file removed.
                                        if (listCp.get(i) != null && listCp.get(i).getMid() != null) {
                                            // 图片和语音消息带有本地文件，需一并删除
                                            if (listCp.get(i).getType() == 2
                                                    || listCp.get(i).getType() == 3) {
                                                mGiftDBManger.getDelFileByMid(listCp.get(i).getMid());
                                            }
                                        }
                                    }
                                }
                                if (mDatas.get(position).getFid() == StaticConstantClass.userInfoBean.getUser_id()) {
                                    mGiftDBManger.delCPListAll(mDatas.get(position).getTid(), StaticConstantClass.userInfoBean.getUser_id(), StaticConstantClass.userInfoBean.getUser_id());
                                } else {
                                    mGiftDBManger.delCPListAll(mDatas.get(position).getFid(), StaticConstantClass.userInfoBean.getUser_id(), StaticConstantClass.userInfoBean.getUser_id());
                                }
                            }
                            ((SwipeMenuLayout) holder.getConvertView()).quickClose();
                            // Removes the row from the on-screen list even when no database was
                            // available, then redraws.
                            mDatas.remove(position);
                            notifyDataSetChanged();
                        }
                    });

                    // In chat mode, zeroes the partner's unread count in the database and in the
                    // model. It then opens the notice page for fid 0, SmallSecretaryActivity for
                    // fid -1, or ChatActivity for anything else. In location mode, it goes
                    // straight to ChatActivity without touching counts.
                    holder.setOnClickListener(R.id.rl_unread_main, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (isShowList) {
                                //显示聊天信息
                                initGiftDBManger();
                                if (mGiftDBManger != null) {
                                    mGiftDBManger.updateCPUserlistNum(mDatas.get(position).getFid() == StaticConstantClass.userInfoBean.getUser_id() ? mDatas.get(position).getTid() : mDatas.get(position).getFid(), StaticConstantClass.userInfoBean.getUser_id(), 0);
                                }
                                UnReadModel mUnReadModel = mDatas.get(position);
                                // Saved before setNum(0) clears it, so ChatActivity still receives
                                // the count the row had when it was clicked.
                                unReadNum = mUnReadModel.getNum();
                                mUnReadModel.setNum(0);
                                notifyDataSetChanged();
                                if (mDatas.get(position).getFid() == 0) {
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("weburl", "http://m.app.example/system/notice");
                                    startActivity(intent);
                                    return;
                                } else if (mDatas.get(position).getFid() == -1) {
                                    Intent intent = new Intent(getActivity(), SmallSecretaryActivity.class);
                                    startActivity(intent);
                                    return;
                                }
                            }
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("chatName", mDatas.get(position).getNickname());
                            // chatId is the partner's id as a string, chosen the same way as the
                            // partner lookup in mRunnable.
                            if (mDatas.get(position).getFid() == StaticConstantClass.userInfoBean.getUser_id()) {
                                intent.putExtra("chatId", "" + mDatas.get(position).getTid());
                            } else {
                                intent.putExtra("chatId", "" + mDatas.get(position).getFid());
                            }
                            intent.putExtra("fromPersonPage", false);
                            intent.putExtra("rank", mDatas.get(position).getRank());
                            intent.putExtra("headimg", "" + mDatas.get(position).getHeadimg());
                            intent.putExtra("un_read_num", unReadNum);
                            startActivity(intent);
                        }
                    });

                }

            };
            // Attached only once; later rebinds go through setDatas, so the ListView keeps its
            // adapter.
            lvFragmentUnread.setAdapter(adapter);
        } else {
            adapter.setDatas(listUnread);
        }


    }

    /**
     * Posts rather than running directly, so the rebuild always runs on the Handler's thread after
     * the current message finishes. This holds even when a listener callback calls it from
     * elsewhere.
     */
    public void loadData() {
        mHandler.post(mRunnable);
    }


    /**
     * Removes pending runnables so a late post or socket reply cannot touch views after
     * destruction, then closes the database.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (noHandler != null && noRunnable != null) {
            noHandler.removeCallbacks(noRunnable);
        }
        if (mGiftDBManger != null) {
            mGiftDBManger.closeDatabase();
        }
    }

    //初始化本地数据库
    private void initGiftDBManger() {
        // The singleton is created once per fragment; the database is opened on every call. Every
        // database path here calls this method first.
        if (mGiftDBManger == null) {
            GiftDBManger.initializeInstance(DBApplication.getInstance());
            mGiftDBManger = GiftDBManger.getInstance();
        }
        mGiftDBManger.openDatabase();
    }

    /**
     * Reloads on each return to the screen and re-registers as the socket client's unread
     * listener, so count changes call updateNumData.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
        Logger.d("Override", "------->onResume");
        if (StaticConstantClass.mChatSocketClient != null) {
            StaticConstantClass.mChatSocketClient.setUpdateUnReadNumListener(this);
        }
    }

    /**
     * Unread-count callback from the socket client; it just queues a reload.
     */
    @Override
    public void updateNumData() {
        loadData();
        Logger.d("Override", "------->updateNumData");
    }

    /**
     * Handles response code 1111. On success it stores the new user token and chat key, then
     * reloads userInfoBean from preferences. Code 1 shows the server message. The
     * unavailable-phone and invalid-password codes clear the login. onFailed does nothing.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject object = response.get();
            switch (what) {
                case 1111:
                    //用户登录
                    try {
                        // Success requires a "code" key, status "success" and code 0; without a
                        // "code" key, no branch runs.
                        if (object.has("code") && object.optString("status").equals("success") && object.getInt("code") == 0) {
                            MyShareperference.updateUserToken(context, object.getString("user_token"), object.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(context);
                        } else if (object.has("code") && object.getInt("code") == 1) {
                            T.show(DBApplication.getInstance(), object.getString("msg"), Toast.LENGTH_LONG);
                        } else if (object.has("code") && (object.getInt("code") == BaseDT.Code_TEL_Not_Available || object.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    /**
     * Registered in onCreateView as StaticConstantClass.updateSysListener; a system update only
     * queues a reload.
     */
    @Override
    public void updateSys() {
        Logger.d("Override", "------->updateSys");
        loadData();
    }
}
