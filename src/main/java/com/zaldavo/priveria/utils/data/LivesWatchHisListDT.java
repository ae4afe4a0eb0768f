/*
 * Paged watch history of live broadcasts, each item holding stream URIs, owner, timing and status;
 * addData merges pages.
 */
package com.zaldavo.priveria.utils.data;

import java.util.ArrayList;

public class LivesWatchHisListDT extends BaseDT {

	

	public int total_num;
	public ArrayList<LivesWatchHisItemDT> live_list;

	public class LivesWatchHisItemDT {
		public String live_low_uri;
		public String live_high_uri;
		public String push_uri;
		public String live_id;
		public long user_id;
		public String username;
		public String cover;
		public String title;
		public String location;
		public int user_num;
		public long take_time;
		public long start_time;
		public int live_status;
		public String hls_uri;
	}

	public void addData(LivesWatchHisListDT addedDT) {
		if (addedDT != null) {
			// Appends the newer page's items, copying them into a new list when this one is null,
			// and takes its total_num. E.g. 10 items with total 30 plus 10 with total 30 give 20
			// items and total 30.
			total_num = addedDT.total_num;
			if (addedDT.live_list != null) {
				if (live_list == null)
					live_list = new ArrayList<>(addedDT.live_list);
				else
					live_list.addAll(addedDT.live_list);
			}
		}
	}

}
