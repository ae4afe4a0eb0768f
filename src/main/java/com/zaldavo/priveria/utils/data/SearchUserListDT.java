/*
 * Paged user search response with follow and relation fields; addData joins result pages.
 */
package com.zaldavo.priveria.utils.data;

import java.util.ArrayList;

public class SearchUserListDT extends BaseDT {
	
	public int total_num;
	public ArrayList<SearchUserItemDT> user_list;

	public class SearchUserItemDT {
		public long user_id;
		public String login_name;
		public String username;
		public String headimg;
		public int time_all;
		public String user_sign;
		public int fan_num;
		public boolean is_follow;
		public int relation;
	}

	public void addData(SearchUserListDT addedDT) {
		if (addedDT != null) {
			// total_num is overwritten, not added. Users are appended, or copied into a new list
			// when user_list is null, so later appends leave the page's own list unchanged.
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
