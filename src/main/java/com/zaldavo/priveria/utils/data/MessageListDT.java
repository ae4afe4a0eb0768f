/*
 * Paged message list response; addData joins a newer page onto the current one.
 */
package com.zaldavo.priveria.utils.data;

import java.util.ArrayList;

public class MessageListDT extends BaseDT {

	public	int  total_num;
	public ArrayList<MessageListItem> message_list;
	
	public class MessageListItem{
		public	int status;
		public	long create_time;
		public	String message;
		public	String user_from;
		public	long message_id;
	}
	
	public void addData(MessageListDT addedDT){
		if(addedDT!=null){
			// total_num follows the latest page. Items are appended, or copied into a new list
			// when none exists yet, and a null page or null list leaves the items alone.
			total_num=addedDT.total_num;
			if(addedDT.message_list!=null){
				if(message_list==null)
					message_list=new ArrayList<>(addedDT.message_list);
				else
					message_list.addAll(addedDT.message_list);
			}
		}
	}
	
}
