/*
 * Shows messages as centered toasts through one static Toast that each showing method creates on
 * first use and then reuses by swapping its text, so a new message replaces the visible one
 * instead of queuing behind it. The resource-id overload and showError resolve or filter their
 * input and pass it to showShort(String).
 */
package com.zaldavo.priveria.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.zaldavo.priveria.DBApplication;

public class ToastUtil {
	private static Toast mToast;
	/**显示错误提示信息*/
	public static void showError(int errorCode,String errormsg){
		// A zero code counts as success and shows nothing; any other code displays errormsg.
		if (errorCode == 0) {
		} else {
			ToastUtil.showShort(errormsg);
		}
	}
	/**显示Toast*/
	public static void showShort(int resID){
		String stringValue = DBApplication.getInstance().getString(resID);
		showShort(stringValue);
	}
	/**显示Toast*/

	public static void showShort(String tipString) {
		try {
			if (mToast == null) {
				mToast = Toast.makeText(DBApplication.getInstance(), tipString, Toast.LENGTH_SHORT);
			} else {
				// A reused Toast keeps its current duration; only ToastShowShort and showLong
				// reset the duration.
				mToast.setText(tipString);
			}
			// Gravity is set on every call because the shared Toast may have been built or last
			// shown by ToastShowShort, which never sets it.
			mToast.setGravity(Gravity.CENTER,0,0);
			mToast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showMidShort(String tipString) {
		try {
			if (mToast == null) {
				mToast = Toast.makeText(DBApplication.getInstance(), tipString, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(tipString);
			}
			mToast.setGravity(Gravity.CENTER,0,0);
			mToast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showLong(String tipString) {
		try {
			if (mToast == null) {
				mToast = Toast.makeText(DBApplication.getInstance(), tipString, Toast.LENGTH_LONG);
			} else {
				mToast.setText(tipString);
				mToast.setDuration(Toast.LENGTH_LONG);
			}
			mToast.setGravity(Gravity.CENTER,0,0);
			mToast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other methods, the passed context is used only when no shared Toast exists yet,
	 * gravity is left unchanged, and exceptions are not caught.
	 */
	public static void ToastShowShort(Context mContext,String tip){
		if (mToast == null) {
			mToast = Toast.makeText(mContext, tip, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(tip);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

}
