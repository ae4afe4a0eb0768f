/*
 * Response to an exhibit image upload, with a message and the stored image in data.img.
 */
package com.zaldavo.priveria.utils.data;

public class ExhibitUploadImgDT extends BaseDT {

	public String msg;
	public DataItem data;

	public class DataItem {
		public String img;

	}
}
