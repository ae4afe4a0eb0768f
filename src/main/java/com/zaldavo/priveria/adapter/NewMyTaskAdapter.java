/*
 * Shows a list of tasks, each bound from the raw JSON object its bean carries. A task whose "list"
 * array has at most one entry shows that entry's intro, reward and claim status directly. A task
 * with several entries shows an arrow that toggles between a summary and a horizontal RecyclerView
 * of all entries, with the toggle state kept on the bean. Each row gets one of five decoration
 * images, assigned in turn from a random start when the adapter is built. Taps on the image, title
 * or content pass the position to the host's onClick, and a tap on the status either does the same
 * or passes the first entry's tid to recylerOnClick.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.NewTaskListBean;
import com.zaldavo.priveria.data.TaskRecylerBean;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.SpaceItemDecoration;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.NumberTextView;
import com.zaldavo.priveria.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMyTaskAdapter extends BaseAdapter {

    private Activity context;
    private List<NewTaskListBean> listTask;
    /**
     * jsonObject, jsonList and jsonArray are scratch values shared by every bind and click
     * handler; each use reassigns them before reading, so they carry nothing from one row to the
     * next.
     */
    private JSONObject jsonObject;
    private JSONObject jsonList;
    private JSONArray jsonArray;
    private NewTaskAdapterClick newTaskAdapterClick;
    private Random random; //随机数
    /**
     * Current decoration index, 0 to 4; it is set from mapRes per row, so a row beyond mapRes
     * keeps whatever index the previous bind left.
     */
    private int resId = 0;
    /**
     * Marks that the multi-entry summary search found a match; it is reset to false after each use
     * so the next row starts clean.
     */
    private boolean isGetContent = false;
    /**
     * Maps position to decoration index, filled once in the constructor for the list's size at
     * that time.
     */
    HashMap<Integer,Integer> mapRes=new HashMap<>();

    public NewMyTaskAdapter(Activity context, List<NewTaskListBean> listTask, NewTaskAdapterClick newTaskAdapterClick) {
        super();
        this.context = context;
        this.listTask = listTask;
        this.newTaskAdapterClick = newTaskAdapterClick;
        //从随机起点开始，为每个位置依次分配0-4的资源序号
        if (random == null) {
            random = new Random();
        }
        // Each index is incremented before it is stored; e.g. a random start of 3 gives positions
        // 0 to 5 the indices 4, 0, 1, 2, 3, 4, so neighbouring rows never share an image.
        resId = random.nextInt(5);
        if (mapRes.size()>0){
            mapRes.clear();
        }
        for (int i=0;i<listTask.size();i++){
            //先自加，达到5则归0，取值0-4
            resId = resId + 1;
            if (resId >= 5 ) {
                resId = 0;
            }
            mapRes.put(i,resId);
        }
    }

    @Override
    public int getCount() {
        return listTask == null ? 0 : listTask.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return listTask.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.new_task_item, null);
            holder.tvTaskItemTitle =(TextView)convertView.findViewById(R.id.tv_task_item_title);
            holder.tvTaskItemContent =(TextView)convertView.findViewById(R.id.tv_task_item_content);
            holder.ivTaskItemSign =(ImageView)convertView.findViewById(R.id.iv_task_item_sign);
            holder.tvTaskItemState =(TextView)convertView.findViewById(R.id.tv_task_item_state);
            holder.tvTaskItemProgress =(NumberTextView) convertView.findViewById(R.id.tv_task_item_progress);
            holder.tvTaskItemResult =(TextView)convertView.findViewById(R.id.tv_task_item_result);
            holder.rlTaskItemContent =(RelativeLayout) convertView.findViewById(R.id.rl_task_item_content);
            holder.rlTaskItemRecyleview =(RelativeLayout) convertView.findViewById(R.id.rl_task_item_recyleview);
            holder.rvTaskItemList =(RecyclerView) convertView.findViewById(R.id.rv_task_item_list);
            holder.ivTaskItemArrows =(ImageView) convertView.findViewById(R.id.iv_task_item_arrows);
            holder.tvTaskItemSimple =(TextView) convertView.findViewById(R.id.tv_task_item_simple);

            // The inner list scrolls horizontally with 25 dp spacing; this setup runs only for a
            // new cell, so a recycled cell does not stack extra decorations.
            holder.rvTaskItemList.setLayoutManager(new WrapContentLinearLayoutManager(context, WrapContentLinearLayoutManager.HORIZONTAL,  false));
            holder.rvTaskItemList.setHasFixedSize(true);
            holder.rvTaskItemList.setDrawingCacheEnabled(true);
            holder.rvTaskItemList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            holder.rvTaskItemList.addItemDecoration(new SpaceItemDecoration(DimensionUtil.dpToPx(context, 25)));

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (listTask != null && listTask.size()>0) {
            // Every text is cleared first because a recycled cell would otherwise keep the
            // previous row's value wherever this row's JSON lacks a key.
            holder.tvTaskItemTitle.setText("");
            holder.tvTaskItemContent.setText("");
            holder.tvTaskItemState.setText("");
            holder.tvTaskItemProgress.setText("");
            holder.tvTaskItemResult.setText("");
            holder.tvTaskItemSimple.setText("");

            jsonObject = listTask.get(position).getJsonObject();
            if (position<mapRes.size()) {
                resId =  mapRes.get(position);
            }
            holder.ivTaskItemSign.setImageResource(StaticConstantClass.getTaskTitleBgResourceId(resId));//标题装饰图

            try {
                if(jsonObject.has("title")){
                    holder.tvTaskItemTitle.setText(jsonObject.getString("title"));//任务名称
                }

                if (jsonObject != null && jsonObject.has("word")){
                    holder.tvTaskItemSimple.setText(jsonObject.getString("word"));//简化简介
                }

                // Progress is visible by default; only a single entry with status 1 or 2 hides it.
                holder.tvTaskItemProgress.setVisibility(View.VISIBLE);
                if (jsonObject != null && jsonObject.has("process")){
                    holder.tvTaskItemProgress.setText(jsonObject.getString("process"));//进度

                }

                //jsonArray 是单独任务、列表任务 的公共部分，这里判断只有一个任务
                if (jsonObject.has("list")){
                    jsonArray = jsonObject.getJSONArray("list");//数组
                    // Zero or one entry shows the content panel without the arrow; with zero
                    // entries the status view is hidden and only the title, summary and progress
                    // appear.
                    if (jsonArray == null || jsonArray.length() <= 1) {
                        if (jsonArray!=null && jsonArray.length()==1){
                            jsonList = jsonArray.getJSONObject(0);

                            if (jsonList != null && jsonList.has("award_content")){
                                holder.tvTaskItemResult.setText(jsonList.getString("award_content"));//奖励显示
                            }
                            if (jsonList != null && jsonList.has("intro")){
                                holder.tvTaskItemContent.setText(jsonList.getString("intro"));//内容
                            }

                            //0-未完成，1-可领取，2-已领取
                            if (jsonList != null && jsonList.has("status")){
                                // Status 0 shows progress; 1 shows the status view with white
                                // text; 2 shows it with grey text on a different background; any
                                // other value falls back to progress.
                                int status = jsonList.getInt("status");

                                if (status==0) {//0-未完成
                                    holder.tvTaskItemProgress.setVisibility(View.VISIBLE);
                                    holder.tvTaskItemState.setVisibility(View.GONE);
                                } else if (status==1) {//1-可领取
                                    holder.tvTaskItemProgress.setVisibility(View.GONE);
                                    holder.tvTaskItemState.setVisibility(View.VISIBLE);

                                    holder.tvTaskItemState.setTextColor(Color.parseColor("#FFFFFF"));
                                    holder.tvTaskItemState.setBackgroundResource(R.drawable.new_task_item_state_bak);
                                } else if (status==2) {//2-已领取
                                    holder.tvTaskItemProgress.setVisibility(View.GONE);
                                    holder.tvTaskItemState.setVisibility(View.VISIBLE);

                                    holder.tvTaskItemState.setTextColor(Color.parseColor("#788296"));
                                    holder.tvTaskItemState.setBackgroundResource(R.drawable.new_task_item_state);
                                } else {
                                    holder.tvTaskItemProgress.setVisibility(View.VISIBLE);
                                    holder.tvTaskItemState.setVisibility(View.GONE);
                                }
                            }

                            if (jsonList != null && jsonList.has("status_info")){
                                // status_info is set for every status, but it only shows when the
                                // branch above made the status view visible.
                                holder.tvTaskItemState.setText(jsonList.getString("status_info"));//状态文字
                            }
                        } else {
                            holder.tvTaskItemState.setVisibility(View.GONE);
                        }

                        holder.ivTaskItemArrows.setVisibility(View.GONE);
                        holder.rlTaskItemContent.setVisibility(View.VISIBLE);
                        holder.rlTaskItemRecyleview.setVisibility(View.GONE);

                    } else {
                        // With several entries the arrow is shown, and the bean's isShowRecyler
                        // flag decides whether the inner list or the summary panel is visible.
                        holder.ivTaskItemArrows.setVisibility(View.VISIBLE);
                        holder.tvTaskItemState.setVisibility(View.GONE);

                        if (listTask.get(position).isShowRecyler()) {
                            holder.ivTaskItemArrows.setImageResource(R.drawable.new_task_arrows_up);
                            holder.rlTaskItemRecyleview.setVisibility(View.VISIBLE);
                            holder.rlTaskItemContent.setVisibility(View.GONE);
                        } else {
                            holder.ivTaskItemArrows.setImageResource(R.drawable.new_task_arrows_down);
                            holder.rlTaskItemRecyleview.setVisibility(View.GONE);
                            holder.rlTaskItemContent.setVisibility(View.VISIBLE);
                        }

                        List<TaskRecylerBean> list = new ArrayList<>();
                        // The JSON array is parsed again into beans with fastjson on each bind,
                        // and a new inner adapter is built from them.
                        list.addAll(JSON.parseArray(jsonArray.toString(), TaskRecylerBean.class));

                        // The summary shows the first entry with status 0; e.g. statuses [2, 0, 0]
                        // pick entry 1, while [2, 2] match none and fall through to the last
                        // entry.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getStatus() == 0) {
                                holder.tvTaskItemContent.setText(list.get(i).getIntro());
                                holder.tvTaskItemResult.setText(list.get(i).getAward_content());
                                isGetContent =true;
                                break;
                            }
                        }
                        if (!isGetContent){
                            holder.tvTaskItemContent.setText(list.get(list.size()-1).getIntro());
                            holder.tvTaskItemResult.setText(list.get(list.size()-1).getAward_content());
                        } else{
                            isGetContent =false;
                        }
                        TaskRecylerViewAdapter adapter = new TaskRecylerViewAdapter(context, list , false, newTaskAdapterClick);
                        holder.rvTaskItemList.setAdapter(adapter);
                    }
                } else {
                    holder.tvTaskItemState.setVisibility(View.GONE);
                    holder.ivTaskItemArrows.setVisibility(View.GONE);
                    holder.rlTaskItemContent.setVisibility(View.VISIBLE);
                    holder.rlTaskItemRecyleview.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // A JSONException stops binding partway; views already set keep their values and
                // the rest stay cleared or as the recycled cell left them.
                e.printStackTrace();
            }
        }

        //点击列表
        holder.ivTaskItemArrows.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                //切换列表和内容显示
                NewTaskListBean obj = listTask.get(position);
                // The new flag is the opposite of what the cell shows now: a visible inner list
                // collapses to the summary, otherwise the list expands.
                if (holder.rlTaskItemRecyleview.getVisibility()==View.VISIBLE){
                    obj.setShowRecyler(false);
                } else {
                    obj.setShowRecyler(true);
                }

                //更新数据
                listTask.add(position, obj);
                // Inserting obj at position pushes the stored entry to position + 1, so removing
                // that index leaves the list in its original order; notifyDataSetChanged then
                // rebinds and applies the flag.
                listTask.remove(position+1);
                notifyDataSetChanged();
            }
        });

        //点击图片
        holder.ivTaskItemSign.setOnClickListener(new NoDoubleClickListener() {
            // The image, title and content listeners are set again on every bind, so each reports
            // the row's current position to the host.
            @Override
            protected void onNoDoubleClick(View view) {
                //通知父类
                newTaskAdapterClick.onClick(position);
            }
        });
        //点击名称
        holder.tvTaskItemTitle.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                //通知父类
                newTaskAdapterClick.onClick(position);
            }
        });

        //点击简介或奖励
        holder.tvTaskItemContent.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                //通知父类
                newTaskAdapterClick.onClick(position);
            }
        });

        //点击状态
        holder.tvTaskItemState.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Forward value 12 is routed like the other taps; any other value sends the first
                // entry's tid, and a missing or empty list, a missing tid or any exception makes
                // the tap do nothing.
                if (listTask.get(position).getForward() == 12) {
                    //通知父类
                    newTaskAdapterClick.onClick(position);

                } else {
                    jsonObject = listTask.get(position).getJsonObject();
                    try {
                        if (jsonObject.has("list")) {
                            jsonArray = jsonObject.getJSONArray("list");
                            if (jsonArray.length() > 0) {
                                jsonList = jsonArray.getJSONObject(0);
                                if (jsonList != null && jsonList.has("tid")) {
                                    newTaskAdapterClick.recylerOnClick(jsonList.getLong("tid"));
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Views of one task cell, created once per inflated cell and stored as its tag.
     */
    private  class ViewHolder {
        TextView tvTaskItemTitle;//任务标题
        TextView tvTaskItemContent;//任务简介或奖励
        ImageView ivTaskItemSign;
        TextView tvTaskItemState;//任务状态标志
        NumberTextView tvTaskItemProgress;//任务进度
        TextView tvTaskItemResult;//任务结果
        RelativeLayout rlTaskItemContent;
        RelativeLayout rlTaskItemRecyleview;
        RecyclerView rvTaskItemList;
        ImageView ivTaskItemArrows;
        TextView tvTaskItemSimple;//简化简介
    }

    /**
     * Callback the host implements: onClick receives a tapped row position and recylerOnClick a
     * task id from a status tap; the same instance is also handed to each row's
     * TaskRecylerViewAdapter.
     */
    public interface NewTaskAdapterClick {
        /**
         * 主界面的点击事件
         * @param position 被点击的位置
         */
        void onClick(int position);

        /**
         * recyleview点击事件拦截
         * @param tid 任务ID
         */
        void recylerOnClick(long tid);
    }
}
