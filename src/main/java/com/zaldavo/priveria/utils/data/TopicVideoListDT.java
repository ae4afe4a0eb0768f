/*
 * Paged topic video list; items extend VideoItemDT with a jumpHome flag that starts false.
 */
package com.zaldavo.priveria.utils.data;

import java.util.ArrayList;

public class TopicVideoListDT extends BaseDT {

	public TopicVideoData data;
	public String msg;

	public class TopicVideoItem extends VideoItemDT {
		public boolean jumpHome=false;
	}

	public class TopicVideoData {
		public ArrayList<TopicVideoItem> content;
		public int number;
		public int totalPages;
		public int totalElements;
		public int size;
		
		public void addData(TopicVideoListDT addedDT){
			if(addedDT!=null){
				// totalElements takes the newer page's value and content gains its items, or a
				// copy of them when content is null. addedDT.data must be non-null when addedDT
				// is.
				totalElements=addedDT.data.totalElements;
				if(addedDT.data.content!=null){
					if(content==null)
						content=new ArrayList<>(addedDT.data.content);
					else
						content.addAll(addedDT.data.content);
				}
			}
		}
	}

	
	

}
