/*
 * Response to starting a live broadcast, with one wb_token_invalid field beyond status and code.
 */
package com.zaldavo.priveria.utils.data;

public class StartLiveDT extends BaseDT {
	public String wb_token_invalid;

}
