/*
 * Paged list of followed users; addData joins pages into one list.
 */
package com.zaldavo.priveria.utils.data;

import java.util.ArrayList;

public class FollowListDT extends BaseDT {

	public int total_num;
	public ArrayList<FollowItemDT> follow_list;

	public class FollowItemDT {
		public long user_id;
		public String username;
		public String headimg;
		public int fan_num;
		public String user_sign;
	}

	public void addData(FollowListDT addedDT) {
		// total_num is overwritten by the latest page, not summed. A page with a null list still
		// updates total_num, and a null list here is replaced by a copy of the page's list.
		if (addedDT != null) {
			total_num = addedDT.total_num;
			if (addedDT.follow_list != null) {
				if (follow_list == null)
					follow_list = new ArrayList<>(addedDT.follow_list);
				else
					follow_list.addAll(addedDT.follow_list);
			}
		}
	}
}
