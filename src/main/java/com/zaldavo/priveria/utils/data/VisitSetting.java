/*
 * Holds device-level preferences: guide flags, sandbox and developer modes, push, and message text
 * size and opacity. getVisitSetting loads them once from encrypted JSON under "firstvisit" into a
 * static instance. Callers change fields on that instance and then call saveSetting to write it
 * back.
 */
package com.zaldavo.priveria.utils.data;

import android.content.Context;

import com.google.gson.Gson;
import com.tool.utils.AESUtils;
import com.tool.utils.PreferencesUtil;
import com.tool.utils.Utils;

public class VisitSetting {
	public static final int SMSCODE_TYPE_REGISTER			= 1;
	public static final int SMSCODE_TYPE_EXCHANGE_TEL 		= 2;
	public static final int SMSCODE_TYPE_MODIFY_PSW 		= 3;

	public boolean mHelperShow = true;
	public boolean mHomeGuide = true;
	public boolean sandboxMode = false;
	public boolean developerMode = false;
	public boolean pushOn = true;
	public int mesFontSize = 14;/**< sp*/
	public float mesAlpha = 0.8f;

	private static VisitSetting mVSet;

	public VisitSetting(){
	}

	/**
	 * The default instance is cached too, so later calls return the same object even when nothing
	 * was stored or reading failed.
	 */
	public static VisitSetting getVisitSetting(Context context){
		VisitSetting vis;
		vis = null;
        if (mVSet != null){
            vis = mVSet;
        }else {
            try {
                String jstr = PreferencesUtil.loadJSON(context, "firstvisit", "");
                if (Utils.isNotEmpty(jstr)) {
                    jstr = AESUtils.decrypt(jstr);
                    Gson gson = new Gson();
                    vis = gson.fromJson(jstr, VisitSetting.class);
                }
            } catch (Exception e) {
            }
            if (vis == null) {
                vis = new VisitSetting();
            }
            mVSet = vis;
        }
		return vis;
	}

	/**
	 * Any exception is swallowed, leaving the stored value unchanged.
	 */
	public void saveSetting(Context context) {
		try {
			Gson gson = new Gson();
			String jstr = gson.toJson(this);
			jstr = AESUtils.encrypt(jstr);
			PreferencesUtil.saveJSON(context, "firstvisit", jstr);
		} catch (Exception e) {
		}
	}

}
