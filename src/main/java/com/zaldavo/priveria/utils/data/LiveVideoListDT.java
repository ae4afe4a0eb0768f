/*
 * Paged list of live broadcasts, each item a VideoItemDT with stream URIs added; addData merges
 * pages.
 */
package com.zaldavo.priveria.utils.data;

import java.util.ArrayList;

public class LiveVideoListDT extends BaseDT {

	public ArrayList<LiveVideoItemDT> live_list;
	public int total_num;
	
	public class LiveVideoItemDT extends VideoItemDT{
		public String weibo_hls_uri;
		public String live_low_uri;
		public String live_high_uri;
		public String hls_uri;
		public String push_uri;
		
	}

	
	public void addData(LiveVideoListDT addedDT){
		if(addedDT!=null){
			// The newer page's total_num replaces the old one. Its items are appended, or copied
			// into a new list when this one is null, and a null page changes nothing.
			total_num=addedDT.total_num;
			if(addedDT.live_list!=null){
				if(live_list==null)
					live_list=new ArrayList<>(addedDT.live_list);
				else
					live_list.addAll(addedDT.live_list);
			}
		}
	}
	
	
	
}
