/*
 * Topic introduction response with id, title, image URL and description in data.
 */
package com.zaldavo.priveria.utils.data;

public class TopicIntroDT extends BaseDT {

	public IntroData data;

	public class IntroData {
		public int id;
		public String title;
		public String imgUrl;
		public String description;
	}

}
