/*
 * Paged fan list response; addData merges a later page into this one.
 */
package com.zaldavo.priveria.utils.data;

import java.util.ArrayList;

public class FansListDT extends BaseDT {

	public int total_num;
	public ArrayList<FansItemDT> fan_list;

	public class FansItemDT {
		public long user_id;
		public String username;
		public String headimg;
		public int fan_num;
		public String user_sign;
		public boolean is_follow;
	}

	public void addData(FansListDT addedDT) {
		// A null page is ignored. Otherwise total_num takes the newer page's count and its items
		// are appended, with a fresh list created first when this one is null. E.g. 20 items with
		// total 50 plus 20 items with total 52 give 40 items and total 52.
		if (addedDT != null) {
			total_num = addedDT.total_num;
			if (addedDT.fan_list != null) {
				if (fan_list == null)
					fan_list = new ArrayList<FansListDT.FansItemDT>(addedDT.fan_list);
				else
					fan_list.addAll(addedDT.fan_list);
			}
		}
	}
}
