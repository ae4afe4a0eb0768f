/*
 * Paged exhibit list response that can grow on the client: addItem puts one item in front, and
 * DataList.addData appends a later page's items.
 */
package com.zaldavo.priveria.utils.data;

import java.util.ArrayList;

public class ExhibitListDT extends BaseDT {

	public String msg;
	public DataList data;


	public boolean addItem(long id,String title,String img,String link) {
		// Lazily creates data and its list, then scans for an equal id. Only when none is found
		// does it insert at index 0 and raise number and totalElements by one. E.g. ids [5,7] plus
		// id 9 give [9,5,7] and true, while id 7 returns false and changes nothing.
		boolean isAdd = false;
		if(data == null)
			data = new DataList();
		if(data.content == null)
			data.content = new ArrayList<>();
		boolean isContain = false;
		for(DataItem dataItem : data.content){
			if(dataItem.id == id){
				isContain = true;
				break;
			}
		}
		if(!isContain) {
			DataItem newItem = new DataItem();
			newItem.id = id;
			newItem.title = title;
			newItem.imgUrl = img;
			newItem.linkUrl = link;
			data.content.add(0, newItem);
			data.number++;
			data.totalElements++;
			isAdd = true;
		}
		return isAdd;
	}


	public class DataList {
		public ArrayList<DataItem> content;
		public int number;
		public int totalPages;
		public int totalElements;
		public int size;

		public void addData(ExhibitListDT addedDT) {
			if (addedDT != null) {
				// totalElements is replaced by the newer page's value rather than summed.
				// addedDT.data must be non-null whenever addedDT is, and number, totalPages and
				// size are left as they were.
				totalElements = addedDT.data.totalElements;
				if (addedDT.data.content != null) {
					if (content == null)
						content = new ArrayList<>(addedDT.data.content);
					else
						content.addAll(addedDT.data.content);
				}
			}
		}

	}

	public class DataItem {
		public long id;
		public String title;
		public String imgUrl;
		public String linkUrl;
	}

}
