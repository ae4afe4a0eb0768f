/*
 * Shows the user's exhibits as a paged, pull-to-refresh list, and removes an exhibit on the server
 * after the user swipes its row right and confirms. loadPage fetches pages of 10 items into the
 * shared exhibitListDT. Page 0 replaces that object and later pages are appended to it. MyAdapter,
 * the delete path and the touch callback all read rows from that same content list. refreshPage
 * reloads page 0 and runs on start, on pull-down, after a successful delete and on any RESULT_OK
 * activity result. Both swipes and the item listener lead to deleteExhibit's confirmation dialog.
 */
package com.zaldavo.priveria;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaldavo.priveria.dialog.BaseDialog;
import com.zaldavo.priveria.dialog.CommonDiaDialog;
import com.zaldavo.priveria.dialog.DialogButtonListener;
import com.zaldavo.priveria.ui.BaseViewHolder;
import com.zaldavo.priveria.ui.ExhibitListItem;
import com.zaldavo.priveria.ui.ExhibitListItem_;
import com.zaldavo.priveria.ui.SwipeRefreshLoadRecyclerLayout;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.ExhibitListDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.tool.utils.SYSTools;

import java.util.Collections;
import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 展品列表
 */
@EActivity(R.layout.activity_exhibit_list)
public class ExhibitListActivity extends RootActivity implements AdapterView.OnItemClickListener {

    @ViewById
    Toolbar toolbar;
    /**
     * Hosts the RecyclerView, the refresh spinner and the load-more footer.
     */
    @ViewById
    SwipeRefreshLoadRecyclerLayout swipe_refresh;
    /**
     * Made visible only after a successful load that leaves the list with zero items.
     */
    @ViewById
    TextView none_content_tv;

    /**
     * Bound by AndroidAnnotations to the view with id add_tv and opens the add-exhibit screen.
     */
    @Click
    void add_tv() {
        ExhibitAddActivity.startExhibitAddActivity(this , null);
    }

    /**
     * Created in initRecyclerView before the first refreshPage, because load and delete callbacks
     * call it directly.
     */
    private MyAdapter adapter;

    /**
     * Holds every loaded page merged into one list, and is null until the first successful load.
     */
    private ExhibitListDT exhibitListDT;
    /**
     * Zero-based index of the last page that loaded successfully. A failed load-more leaves it
     * unchanged, so the next attempt asks for the same page again.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode is ignored, so any screen returning RESULT_OK triggers a reload from
        // page 0.
        if (resultCode == RESULT_OK){
            refreshPage();
        }
    }

    @AfterInject
    void initAfterInject() {
        printf("AfterInject");

    }

    @AfterViews
    void initAfterViews() {

        printf("AfterViews");

        toolbar.setTitle("我的展柜");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation icon and android.R.id.home in onOptionsItemSelected both close the
        // screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initRecyclerView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    /**
     * Does nothing. Row events go to MyAdapter.onItemClick and itemLongClickListener instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Handed to every row's BaseViewHolder together with the adapter. Whenever the holder invokes
     * it, that row goes through the same delete confirmation as a swipe.
     */
    private AdapterView.OnItemClickListener itemLongClickListener = new AdapterView.OnItemClickListener() {

        /**
         * @param position
         *            点击的是第几个item
         * @param id
         *            点击位置 相当于点击了第几个item
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            deleteExhibit(position);
        }
    };

    public class MyAdapter extends SwipeRefreshLoadRecyclerLayout.LoadAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getListCount() {

            // Returns 0 until a response has loaded, or if any level of the response is null, so
            // the adapter can be bound before the first load.
            return (exhibitListDT != null && exhibitListDT.data != null && exhibitListDT.data.content != null) ? exhibitListDT.data.content.size() : 0;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // Footer view types get the load-more footer holder from LoadAdapter. Every other type
            // gets a newly built ExhibitListItem row.
            return isFooterViewType(viewType) ?
                    getFooterViewHolder() :
                    new BaseViewHolder(ExhibitListItem_.build(getActivity(), null), this , itemLongClickListener);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
            // Footer holders are skipped, and position is used directly as an index into content.
            if (!isFooterViewHolder(viewHolder) && viewHolder.itemView instanceof ExhibitListItem) {
                ((ExhibitListItem) viewHolder.itemView).refreshContent(exhibitListDT.data.content.get(position), getActivity());
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Only logs the click.
            printf("onItemClick position[" + position + "] id[" + id + "] view[" + view + "]");
        }
    }

    /**
     * Requests page pageId with a page size of 10 and the user's token. Each response either
     * replaces the list or is appended to it.
     */
    private void loadPage(final int pageId) {

        HashMap<String, String> requestMap = APIManager.getExhibitListMap(pageId, 10,"",UserInfo.getUserToken(getActivity()));

        PageLoader pl = new PageLoader(getActivity(), APIType.ExhibitList, requestMap, ExhibitListDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int errorCode, BaseDT resp) {

                if (PageLoader.checkComError(errorCode, resp, getActivity())) {
                    pageIndex = pageId;
                    // A null list also means replace, so an append never runs on an empty object.
                    if (pageIndex == 0 || null == exhibitListDT) {
                        exhibitListDT = (ExhibitListDT) resp;
                    } else {
                        exhibitListDT.data.addData((ExhibitListDT) resp);
                    }

                    // Load-more stays enabled only while fewer items are loaded than the server
                    // total. For example, 20 of 25 keeps it on, and 25 of 25 turns it off.
                    swipe_refresh.setLoadingMore(adapter , exhibitListDT.data.content != null && exhibitListDT.data.content.size() < exhibitListDT.data.totalElements);
                    adapter.notifyDataSetChanged();
                    if (adapter.getListCount() == 0){
                        none_content_tv.setVisibility(View.VISIBLE);
                    }else {
                        none_content_tv.setVisibility(View.GONE);
                    }
                }
                // The spinners are cleared on failure as well as success, so they stop after every
                // request.
                swipe_refresh.setRefreshing(false);
                swipe_refresh.setLoading(false);
            }
        });
        pl.startBackgroundLoad();
    }

    private void refreshPage() {
        // The load is posted with a delay of 100. The callback then asks for page 0, disables
        // load-more and shows the spinner.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                loadPage(0);
                // Load-more stays off until the page-0 response sets it again from the totals.
                swipe_refresh.setLoadingMore(adapter , false);
                swipe_refresh.setRefreshing(true);
            }
        } , 100);
    }

    /**
     * OK sends the delete request. Cancel calls notifyItemChanged, which rebinds the row and
     * brings back a row that was swiped away.
     */
    private void deleteExhibit(final int position){

        new CommonDiaDialog(getActivity(), false).setDiaTit("删除提示")
                .setDiaCon("您确认要删除该条内容吗?")
                .setOkListener(new DialogButtonListener() {
                    @Override
                    public boolean onClickListener(BaseDialog dialog, View view) {
                        deleteExhibitProduct(position);
                        return false;
                    }
                }).setCancelListener(new DialogButtonListener() {
                    @Override
                    public boolean onClickListener(BaseDialog dialog, View view) {
                        adapter.notifyItemChanged(position);
                        return false;
                    }
                }).show();
    }

    /**
     * Deletes the item at position on the server, using its id. On failure the row is rebound so
     * it reappears.
     */
    private void deleteExhibitProduct(final int position) {

        HashMap<String, String> requestMap = APIManager.getExhibitDelMap(exhibitListDT.data.content.get(position).id, UserInfo.getUserToken(
                getActivity()));

        PageLoader pl = new PageLoader(getActivity(), APIType.ExhibitDel, requestMap, BaseDT.class, new PageLoader.PageLoadListener() {
            @Override
            public void networkCallback(int errorCode, BaseDT resp) {

                if (PageLoader.checkComError(errorCode, resp, getActivity())) {
                    SYSTools.showInfoBox("展品删除成功!" , getActivity());
                    // The item is removed locally first so its removal animates right away.
                    // refreshPage then reloads page 0 to bring paging back in line with the
                    // server.
                    exhibitListDT.data.content.remove(position);
                    adapter.notifyItemRemoved(position);
                    refreshPage();
                }
                else {
                    SYSTools.showInfoBox("展品删除失败,请重试!" , getActivity());
                    adapter.notifyItemChanged(position);
                }

            }
        });
        pl.startLoad();

    }

    private void initRecyclerView() {

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPage();
            }
        });

        // Reaching the load trigger asks for the page after the last one that loaded successfully.
        swipe_refresh.setOnLoadListener(new SwipeRefreshLoadRecyclerLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadPage(pageIndex + 1);
            }
        });

        adapter = new MyAdapter();

        // 设置刷新指示器的颜色
        swipe_refresh.setColorSchemeResources(R.color.app_bg , R.color.app_accent);
        // Must run before refreshPage so the list exists when the first response arrives.
        swipe_refresh.initRecyclerView(adapter);
        refreshPage();


        // Attaches the swipe callback to the layout's inner RecyclerView.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mCallback);
        itemTouchHelper.attachToRecyclerView(swipe_refresh.getRecyclerView());
    }


    /**
     * No drag directions are given, only RIGHT for swipes.
     */
    ItemTouchHelper.Callback mCallback = new ItemTouchHelper.SimpleCallback(0 , ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
            // Moves the item one step at a time by swapping neighbours. For example, from 1 to 3
            // calls swap(1,2) then swap(2,3), so the item ends at 3 and the old items 2 and 3 each
            // shift up one place.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(exhibitListDT.data.content, i , i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(exhibitListDT.data.content, i , i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Positions at or past the content count are the footer, which gets no swipe
            // directions and so cannot be swiped.
            return viewHolder.getAdapterPosition() < adapter.getListCount() ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Resets the opacity that onChildDraw lowered, once a swipe ends or is cancelled.
            viewHolder.itemView.setAlpha(1);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The row stays swiped out until the user cancels, the delete fails (both rebind the
            // row), or the delete succeeds and the row is removed.
            int position = viewHolder.getAdapterPosition();
            deleteExhibit(position);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Opacity falls linearly with swipe distance. For example, dX 270 on a width of
                // 1080 gives 0.75, and a full-width swipe gives 0.
                final float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();//移动的比率
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            }
        }
    };
}
