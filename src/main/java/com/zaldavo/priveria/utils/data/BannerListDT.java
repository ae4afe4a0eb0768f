/*
 * Banner list response whose items carry image, target, title and live fields, plus a check on
 * their type code.
 */
package com.zaldavo.priveria.utils.data;

import java.util.ArrayList;

public class BannerListDT extends BaseDT {

	public ArrayList<BannerItemDT> data;

	public class BannerItemDT {
		public String imgUrl;
		public String targetId;
		public String title;
		public String liveId;
		public String liveTip;
		public int type;

		public boolean isTopicVideoList() {
			return type == 2;
		}
	}

}
