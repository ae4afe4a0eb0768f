/*
 * Guest session response holding the guest user and a chat key.
 */
package com.zaldavo.priveria.utils.data;

public class GuestUserDT extends BaseDT {
	public String guest_user;
	public String chat_key;

}
