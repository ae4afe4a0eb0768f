/*
 * Response carrying a single new_friend count beyond status and code.
 */
package com.zaldavo.priveria.utils.data;

public class NewFriendsDT extends BaseDT {
	public int new_friend;

}
