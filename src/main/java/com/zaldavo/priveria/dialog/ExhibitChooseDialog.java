/*
 * Lets the user pick one exhibit from a paged, pull-to-refresh list. The choice is then either
 * handed to an ExhibitLivingBar or sent to the server to attach it to the live session given by
 * live_id. onCreate binds the views and calls initRecyclerView, which wires refresh to loadPage(0)
 * and load-more to loadPage(pageIndex + 1), then schedules the first load. Pages are merged into
 * exhibitListDT, which the adapter reads. Tapping a row stores its index in choosePosition, which
 * the ok button uses to read the exhibit back from the same list.
 */
package com.zaldavo.priveria.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.ui.BaseViewHolder;
import com.zaldavo.priveria.ui.ExhibitListSelectItem_;
import com.zaldavo.priveria.ui.ExhibitLivingBar;
import com.zaldavo.priveria.ui.SwipeRefreshLoadRecyclerLayout;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.ExhibitListDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.tool.utils.DConst;
import com.tool.utils.SYSTools;

import java.util.HashMap;

public class ExhibitChooseDialog extends BaseDialog implements View.OnClickListener {

    private TextView ok_tv, cancel_tv, add_tv, none_content_tv;
    private SwipeRefreshLoadRecyclerLayout swipe_refresh;
    private ImageView icon_iv;

    private String live_id;

    /**
     * -1 means nothing is chosen. It is reset to -1 whenever page 0 replaces the list, so an index
     * from the old list is dropped.
     */
    private int choosePosition = -1;

    public ExhibitChooseDialog(Context context, String live_id) {
        // Uses the no-background theme and closes on a touch outside.
        super(context, getThemeStyle(DiaStyle.WithoutBG), true);
        this.live_id = live_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_choose_exhibit);

        ok_tv = (TextView) findViewById(R.id.ok_tv);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        add_tv = (TextView) findViewById(R.id.add_tv);
        none_content_tv = (TextView) findViewById(R.id.none_content_tv);

        swipe_refresh = (SwipeRefreshLoadRecyclerLayout) findViewById(R.id.swipe_refresh);
        icon_iv = (ImageView) findViewById(R.id.icon_iv);

        View root = findViewById(R.id.common_root);
        ViewGroup.LayoutParams vlp = root.getLayoutParams();
        vlp.width = DConst.dm.widthPixels * 7 / 8;
        root.setLayoutParams(vlp);

        initButton();
        initRecyclerView();
    }

    /**
     * When set, the ok button passes the chosen exhibit to this bar and sends no server request.
     */
    private ExhibitLivingBar mExhibitLigingBar;

    public ExhibitChooseDialog setExhibitBar(ExhibitLivingBar exhibitBar) {
        mExhibitLigingBar = exhibitBar;
        return this;
    }

    private void initButton() {
        ok_tv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
        add_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view == add_tv) {
            SYSTools.showInfoDia("提示", getContext().getString(R.string.exhibit_choose_dia_notify), getContext());
        } else if (view == cancel_tv) {
            dismiss();

        } else if (view == ok_tv) {
            // choosePosition indexes exhibitListDT.data.content and is set only by a row tap.
            if (choosePosition < 0) {
                SYSTools.showInfoBox("请你选择要显示的展品!", getContext());
            } else {
                ExhibitListDT.DataItem item = exhibitListDT.data.content.get(choosePosition);

                // With a bar set, the dialog closes at once. Otherwise it stays open until the
                // ExhibitLiveAdd request answers.
                if (mExhibitLigingBar != null && choosePosition >= 0) {
                    mExhibitLigingBar.addExhibitProduct(item.id, item.title, item.imgUrl, item.linkUrl);
                    dismiss();
                } else {

                    // The request carries the exhibit id, the live session id and the current
                    // user's token.
                    HashMap<String, String> requestMap = APIManager.getExhibitLiveAddMap(item.id, live_id, UserInfo.getUserToken(getContext()));

                    PageLoader pl = new PageLoader(getContext(), APIType.ExhibitLiveAdd, requestMap, BaseDT.class, new PageLoader.PageLoadListener() {
                        @Override
                        public void networkCallback(int errorCode, BaseDT resp) {
                            // The answer can arrive after the dialog has closed; isShowing makes a
                            // late callback do nothing. On success the dialog closes; on failure
                            // it stays open and shows a retry message.
                            if (isShowing()) {
                                if (PageLoader.checkComError(errorCode, resp, getContext()))
                                    dismiss();
                                else {
                                    SYSTools.showInfoBox("添加失败,请重试!", getContext());
                                }
                            }
                        }
                    });
                    pl.startLoad();
                }
            }

        }
    }

    /**
     * Index of the last page merged successfully; load-more asks for pageIndex + 1.
     */
    private int pageIndex = 0;
    private ExhibitListDT exhibitListDT;
    private MyAdapter adapter;

    private void loadPage(final int pageId) {

        // Asks for page pageId with a page size of 10.
        HashMap<String, String> requestMap = APIManager.getExhibitListMap(pageId, 10, "", UserInfo.getUserToken(getContext()));

        PageLoader pl = new PageLoader(getContext(), APIType.ExhibitList, requestMap, ExhibitListDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int errorCode, BaseDT resp) {
                if (isShowing()) {
                    if (PageLoader.checkComError(errorCode, resp, getContext())) {
                        // pageIndex only advances on success, so a failed load-more asks for the
                        // same page next time.
                        pageIndex = pageId;

                        // Page 0, or any page that arrives while no list exists, replaces the
                        // data; later pages are appended through addData. Example: after pages 0
                        // and 1 of 10 items each, content holds 20 entries.
                        if (pageIndex == 0 || exhibitListDT == null) {
                            exhibitListDT = (ExhibitListDT) resp;
                            choosePosition = -1;
                        } else {
                            exhibitListDT.data.addData((ExhibitListDT) resp);
                        }
                        // Load-more stays on while fewer items are held than totalElements.
                        // Example: 20 of 25 keeps it on, while 25 of 25 turns it off.
                        swipe_refresh.setLoadingMore(adapter, (exhibitListDT.data.content != null && exhibitListDT.data.content.size() < exhibitListDT.data.totalElements));
                        adapter.notifyDataSetChanged();


                        if (adapter.getListCount() == 0) {
                            none_content_tv.setVisibility(View.VISIBLE);
                        } else {
                            none_content_tv.setVisibility(View.GONE);
                        }
                    }
                    // Both spinners stop whether the request succeeded or failed, but only while
                    // the dialog is showing.
                    swipe_refresh.setRefreshing(false);
                    swipe_refresh.setLoading(false);
                }
            }
        });
        // Uses startBackgroundLoad, whereas the ok-button request uses startLoad.
        pl.startBackgroundLoad();
    }

    private void refreshPage() {
        // The first load is posted on PageLoader.phander 100 ms later and is skipped if the dialog
        // has closed by then. The refresh spinner is switched on by hand because this load does
        // not come from a pull gesture.
        PageLoader.phander.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    loadPage(0);
                    swipe_refresh.setRefreshing(true);
                }
            }
        }, 100);

    }

    private void initRecyclerView() {
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(0);
            }
        });

        swipe_refresh.setOnLoadListener(new SwipeRefreshLoadRecyclerLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadPage(pageIndex + 1);
            }
        });

        adapter = new MyAdapter();
        swipe_refresh.setColorSchemeResources(R.color.app_bg, R.color.app_accent);
        swipe_refresh.initRecyclerView(adapter);

        refreshPage();
    }

    /**
     * Reads straight from exhibitListDT, so the notifyDataSetChanged after each merge is what
     * makes new rows appear.
     */
    public class MyAdapter extends SwipeRefreshLoadRecyclerLayout.LoadAdapter implements AdapterView.OnItemClickListener {
        @Override
        public int getListCount() {
            return (exhibitListDT != null && exhibitListDT.data != null && exhibitListDT.data.content != null) ? exhibitListDT.data.content.size() : 0;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The footer view type gets the load-more footer holder. Every other type gets a new
            // selectable exhibit row, with this adapter passed to its holder.
            return isFooterViewType(viewType) ? getFooterViewHolder() : new BaseViewHolder(ExhibitListSelectItem_.build(getContext(), null), this, null);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
            if (!isFooterViewHolder(viewHolder)) {
                if (viewHolder.itemView instanceof ExhibitListSelectItem_) {
                    ((ExhibitListSelectItem_) viewHolder.itemView).refreshContent(exhibitListDT.data.content.get(position));
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Shows the tapped exhibit's image in icon_iv as a preview; the index is kept for the
            // ok button.
            DBApplication.loadBitmap(exhibitListDT.data.content.get(position).imgUrl, icon_iv, null, 3);

            choosePosition = position;
        }
    }
}
