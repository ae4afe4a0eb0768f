/*
 * Paged popularity chart of users with follow state and counters; addData merges pages into one
 * list.
 */
package com.zaldavo.priveria.utils.data;

import java.util.ArrayList;

public class MostPopularChartListDT extends BaseDT {

	

	public int total_num;
	public ArrayList<MostPopularChartItemDT> user_list;

	public class MostPopularChartItemDT {
		public String headimg;
		public long user_id;
		public String username;
		public String user_sign;
		public String location;
		public int fan_num;
		public int time_all;
		public boolean is_follow;

	}

	public void addData(MostPopularChartListDT addedDT) {
		if (addedDT != null) {
			// Takes the newer page's total_num and appends its users, creating a copy first when
			// user_list is null. E.g. 15 users with total 40 plus 15 with total 40 give 30 users
			// and total 40.
			total_num = addedDT.total_num;
			if (addedDT.user_list != null) {
				if (user_list == null)
					user_list = new ArrayList<>(addedDT.user_list);
				else
					user_list.addAll(addedDT.user_list);
			}
		}
	}

}
