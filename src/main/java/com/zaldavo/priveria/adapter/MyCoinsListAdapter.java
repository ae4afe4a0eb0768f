/*
 * Lists coin packages from PayCoinDetailBean, showing the coin amount, display price and any
 * promotion text. A tap on a row's pay area passes only the row position to the
 * MyCoinsListAdapterClick supplied at construction, so the caller looks the package up in its own
 * list.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.PayCoinDetailBean;
import com.zaldavo.priveria.utils.NoDoubleClickListener;

import java.util.List;

public class MyCoinsListAdapter extends BaseAdapter {
	private Context context;
	private List<PayCoinDetailBean> list;
	private MyCoinsListAdapterClick myCoinsListAdapterClick;

	public MyCoinsListAdapter(Context context, List<PayCoinDetailBean> list, MyCoinsListAdapterClick myCoinsListAdapterClick) {
		this.context = context;
		this.list = list;
		this.myCoinsListAdapterClick = myCoinsListAdapterClick;
	}

	@Override
	public int getCount() {
		if (list == null){
			return 0;
		}else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.coins_item, null);
			holder.coin = (TextView) view.findViewById(R.id.coin);
			holder.give_coin =(TextView) view.findViewById(R.id.give_coin);
			holder.pay_coin = (TextView) view.findViewById(R.id.pay_coin);
			holder.pay_lay = (RelativeLayout) view.findViewById(R.id.pay_lay);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// String.valueOf turns the numeric amounts into text.
		holder.coin.setText(String.valueOf(list.get(position).getCoin()));
		holder.pay_coin.setText(String.valueOf(list.get(position).getShowPrice()));
		// Promotion text is set only when it is non-null and non-empty, wrapped in parentheses, so
		// "bonus" shows as "(bonus)".
		if (list.get(position).getPromotion() != null && list.get(position).getPromotion().length() > 0) {
			holder.give_coin.setText("(" + list.get(position).getPromotion() + ")");
		}
		// NoDoubleClickListener filters rapid repeat taps before the callback runs with the
		// position captured at bind time.
		holder.pay_lay.setOnClickListener(new NoDoubleClickListener() {

			@Override
			protected void onNoDoubleClick(View v) {
				myCoinsListAdapterClick.onClick(position);
			}
		});
		return view;
	}

	public class ViewHolder {
		TextView coin;
		TextView give_coin;
		TextView pay_coin;
		RelativeLayout pay_lay;
	}

	/**
	 * Purchase-tap callback; it receives the list position of the tapped package.
	 */
	public interface MyCoinsListAdapterClick{
		void onClick(int position);
	}


}
