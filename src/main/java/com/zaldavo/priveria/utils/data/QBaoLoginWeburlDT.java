/*
 * Response carrying a login page URL in data.loginUrl.
 */
package com.zaldavo.priveria.utils.data;

public class QBaoLoginWeburlDT extends BaseDT {
	public QBaoLoginWeburlDataDT data;

	public class QBaoLoginWeburlDataDT {
		public String loginUrl;
	}

}
