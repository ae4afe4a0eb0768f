/*
 * Backs a task list in which each NewTaskListBean carries a JSONObject. getView reads its "title",
 * "process" and "list" fields and picks the row's layout by how many sub-tasks the list holds.
 * With more than one, the row shows progress and an arrow that toggles an embedded horizontal
 * RecyclerView fed by a TaskRecylerViewAdapter. With exactly one, the entry's own status chooses
 * between progress text and a styled state label. Title and content taps pass the position to
 * NewTaskAdapterClick.onClick, and state label taps pass the first sub-task's tid to
 * recylerOnClick. The JSON fields are scratch state shared by every bind and every click.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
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
import com.zaldavo.priveria.data.NewTaskListBean;
import com.zaldavo.priveria.data.TaskRecylerBean;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.view.NumberTextView;
import com.zaldavo.priveria.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskFragmentAdapter extends BaseAdapter{
	/**
	 * Set when the scan finds a status 0 sub-task and cleared straight after, so it is false at
	 * the start of every bind.
	 */
	private boolean isGetContent=false;
	private Activity context;
	private List<NewTaskListBean>  listTask;
	/**
	 * This field and the next two are overwritten before each use in a bind or a state label tap;
	 * no value carried between calls is read.
	 */
	private  JSONObject jsonObject;
	private JSONArray jsonArray;
	private JSONObject jsonList;
	/**
	 * Called without a null check in the title, content and state listeners, so the constructor
	 * needs a non-null listener.
	 */
	private NewMyTaskAdapter.NewTaskAdapterClick newTaskAdapterClick;
	public MyTaskFragmentAdapter(Activity context, List<NewTaskListBean> listTask, NewMyTaskAdapter.NewTaskAdapterClick newTaskAdapterClick)
	{
		this.context=context;
		this.listTask=listTask;
		this.newTaskAdapterClick=newTaskAdapterClick;
	}
	@Override
	public int getCount() {
		return listTask == null?0:listTask.size();
	
	}
	

	@Override
	public Object getItem(int position) {
		return listTask.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int num, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.new_task_farment_item, null);
			holder.tvTaskItemTitle=(TextView)convertView.findViewById(R.id.tv_task_item_title);
			holder.tvTaskItemContent=(TextView)convertView.findViewById(R.id.tv_task_item_content);
			holder.tvTaskItemState=(TextView)convertView.findViewById(R.id.tv_task_item_state);
			holder.tvTaskItemProgress=(NumberTextView)convertView.findViewById(R.id.tv_task_item_progress);
			holder.rlTaskItemRecyleview=(RelativeLayout)convertView.findViewById(R.id.rl_task_item_recyleview);
			holder.rvTaskItemList=(RecyclerView)convertView.findViewById(R.id.rv_task_item_list);
			holder.ivTaskItemArrows=(ImageView)convertView.findViewById(R.id.iv_task_item_arrows);
			// The horizontal layout manager and drawing cache settings are applied once per
			// inflated row; later binds only swap the adapter.
			holder.rvTaskItemList.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
			holder.rvTaskItemList.setHasFixedSize(true);
			holder.rvTaskItemList.setDrawingCacheEnabled(true);
			holder.rvTaskItemList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


			if(listTask!=null&&listTask.size()>0){
				// Clearing all four texts first stops a recycled row from showing the previous
				// entry's text when the new JSON lacks a field.
				holder.tvTaskItemTitle.setText("");
				holder.tvTaskItemContent.setText("");
				holder.tvTaskItemState.setText("");
				holder.tvTaskItemProgress.setText("");
				jsonObject = listTask.get(num).getJsonObject();
				try {

					if(jsonObject!=null&&jsonObject.has("title")){
						holder.tvTaskItemTitle.setText(jsonObject.getString("title"));
					}
					if (jsonObject!=null&&jsonObject.has("process")){
						// A blank or whitespace-only process leaves the progress empty; a value
						// such as 2/5 shows as (2/5).
						if (jsonObject.getString("process") != null && jsonObject.getString("process").trim().length() > 0) {
							holder.tvTaskItemProgress.setText("("+jsonObject.getString("process")+")");
						}
					}

					if(jsonObject!=null&&jsonObject.has("list")){
						jsonArray = jsonObject.getJSONArray("list");
						if (jsonArray != null && jsonArray.length() > 1) {
							holder.tvTaskItemState.setVisibility(View.GONE);
							holder.tvTaskItemProgress.setVisibility(View.VISIBLE);
							holder.ivTaskItemArrows.setVisibility(View.VISIBLE);
							// The entry's showRecyler flag decides the arrow direction and whether
							// the sub-list is shown, so the expanded state survives row recycling.
							if(listTask.get(num).isShowRecyler()){
								holder.ivTaskItemArrows.setImageResource(R.drawable.new_task_arrows_up);
								holder.rlTaskItemRecyleview.setVisibility(View.VISIBLE);
							}else {
								holder.ivTaskItemArrows.setImageResource(R.drawable.new_task_arrows_down);
								holder.rlTaskItemRecyleview.setVisibility(View.GONE);
							}
							List<TaskRecylerBean> mList = new ArrayList<>();
							// fastjson converts the array's JSON text into TaskRecylerBean objects
							// for both the content line and the nested adapter.
							mList.addAll(JSON.parseArray(jsonArray.toString(), TaskRecylerBean.class));
							// Picks the first sub-task with status 0; with statuses 1, 0, 0 the
							// second sub-task's intro and award are shown.
							for (int i = 0; i < mList.size(); i++) {
								if (mList.get(i).getStatus() == 0) {
									holder.tvTaskItemContent.setText(mList.get(i).getIntro()+","+mList.get(i).getAward_content());
									isGetContent = true;
									break;
								}
							}
							// If no sub-task has status 0, the last one is shown; otherwise the
							// flag is reset for the next bind.
							if (!isGetContent) {
								holder.tvTaskItemContent.setText(mList.get(mList.size()-1).getIntro()+","+mList.get(mList.size()-1).getAward_content());
							}else {
								isGetContent=false;
							}

							// A new nested adapter is built on every bind of the row and shares
							// this adapter's click listener.
							TaskRecylerViewAdapter taskRecylerViewAdapter = new TaskRecylerViewAdapter(context, mList,true,newTaskAdapterClick);
							holder.rvTaskItemList.setAdapter(taskRecylerViewAdapter);


						}else {
							if(jsonArray!=null&&jsonArray.length()==1){

								jsonList = jsonArray.getJSONObject(0);
								// The single sub-task's text is set only when both intro and
								// award_content exist.
								if (jsonList!=null&&jsonList.has("intro")&&jsonList.has("award_content")){
									holder.tvTaskItemContent.setText(jsonList.getString("intro")+","+jsonList.getString("award_content"));
								}
								// The status comes from the entry, not the sub-task. Status 0 and
								// unknown values show progress; 1 shows the label in white on
								// new_task_item_state_bak; 2 shows it in gray on
								// new_task_item_state.
								int status = listTask.get(num).getStatus();
								switch (status){
									case 0:
										holder.tvTaskItemProgress.setVisibility(View.VISIBLE);
										holder.tvTaskItemState.setVisibility(View.GONE);
										break;
									case 1:
										holder.tvTaskItemProgress.setVisibility(View.GONE);
										holder.tvTaskItemState.setVisibility(View.VISIBLE);
										holder.tvTaskItemState.setTextColor(Color.parseColor("#FFFFFF"));
										holder.tvTaskItemState.setBackgroundResource(R.drawable.new_task_item_state_bak);
										break;
									case 2:
										holder.tvTaskItemProgress.setVisibility(View.GONE);
										holder.tvTaskItemState.setVisibility(View.VISIBLE);
										holder.tvTaskItemState.setTextColor(Color.parseColor("#788296"));
										holder.tvTaskItemState.setBackgroundResource(R.drawable.new_task_item_state);
										break;
									default:
										holder.tvTaskItemProgress.setVisibility(View.VISIBLE);
										holder.tvTaskItemState.setVisibility(View.GONE);
										break;
								}

								// Without status_info the label keeps the empty text set at the
								// start of the bind.
								if (jsonList!=null&&jsonList.has("status_info")){
									holder.tvTaskItemState.setText(jsonList.getString("status_info"));
								}

							}else {
								holder.tvTaskItemState.setVisibility(View.GONE);
							}

							// With one sub-task or none, the arrow and sub-list are hidden
							// whatever showRecyler holds.
							holder.ivTaskItemArrows.setVisibility(View.GONE);
							holder.rlTaskItemRecyleview.setVisibility(View.GONE);
						}

					}else {
						holder.ivTaskItemArrows.setVisibility(View.GONE);
						holder.rlTaskItemRecyleview.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}



			}


		// The toggle reads the sub-list's current visibility, not the flag, and writes the
		// opposite into the entry.
		holder.ivTaskItemArrows.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				NewTaskListBean newTaskListBean = listTask.get(num);
				if (holder.rlTaskItemRecyleview.getVisibility() == View.VISIBLE) {
					newTaskListBean.setShowRecyler(false);
				}else {
					newTaskListBean.setShowRecyler(true);
				}
				// Inserting at num and then removing at num + 1 puts the same bean back at num, so
				// the list size is unchanged before every row is rebound.
				listTask.add(num,newTaskListBean);
				listTask.remove(num+1);
				notifyDataSetChanged();

			}
		});

		holder.tvTaskItemTitle.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				// Title and content taps both report the position, not the entry.
				newTaskAdapterClick.onClick(num);

			}
		});

		holder.tvTaskItemContent.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				newTaskAdapterClick.onClick(num);

			}
		});

		holder.tvTaskItemState.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {

				// The entry is read again at tap time because the shared fields may hold another
				// row's data by then.
				jsonObject = listTask.get(num).getJsonObject();

				try {
					// Any exception, including one from a null JSON object, is swallowed by the
					// empty catch, so the tap then does nothing.
					if (jsonObject.has("list")){
						jsonArray = jsonObject.getJSONArray("list");
						if (jsonArray.length() > 0) {
							jsonList = jsonArray.getJSONObject(0);
							if (jsonList!=null&&jsonList.has("tid")){
								// Only the first sub-task's tid is reported, read as a long.
								newTaskAdapterClick.recylerOnClick(jsonList.getLong("tid"));
							}
						}
					}

				}catch (Exception e){

				}
			}
		});

		return convertView;
	}

    /**
     * Views of one inflated row; the RecyclerView's layout manager is attached once when the row
     * is created.
     */
    private class ViewHolder {
    	TextView tvTaskItemTitle, tvTaskItemContent, tvTaskItemState;
    	NumberTextView tvTaskItemProgress;
		RelativeLayout rlTaskItemRecyleview;
		RecyclerView rvTaskItemList;
		ImageView ivTaskItemArrows;
    }

}
