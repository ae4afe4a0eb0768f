/*
 * Base activity for these screens. It logs lifecycle events, sets up density and device info on
 * create, and reports resume and pause to the analytics agent. It runs an app-wide exit through
 * the static ExitTag. It also lets subclasses post, delay and cancel Runnables on the static
 * handler held by PageLoader, returning false when that handler is not set.
 */
package com.zaldavo.priveria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.utils.PageLoader;
import com.tool.utils.DConst;
import com.tool.utils.DeviceInfoUtils;
import com.tool.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class RootActivity extends ActionBarActivity {
	/**
	 * Once exitApp sets it, every RootActivity that resumes finishes itself; nothing in this class
	 * sets it back to false.
	 */
	public static boolean ExitTag=false;
	public void printf(String log){
		LogUtil.e(getClass(),log);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DConst.initDensity(this);
		DeviceInfoUtils.initDeviceInfo(this);
		printf("=="+"onCreate"+this);
	}
	
	protected Activity getActivity(){
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		printf("=="+"onResume"+this);
		 // Paired with the analytics onPause call in onPause, so each screen reports both ends of
		 // its visible period.
		 MobclickAgent.onResume(this);
		 if(ExitTag){
			 finish();
		 }
	}

	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		printf("=="+"onDestroy"+this);

	}
	/**
	 * Sets ExitTag, then brings MainActivity forward with an exit extra. CLEAR_TOP finishes
	 * activities stacked above an existing MainActivity, and SINGLE_TOP delivers the intent to
	 * that instance instead of creating a new one.
	 */
	public  void exitApp() {
		ExitTag=true;
		Intent intent = new Intent();
		intent.setClass(this,MainActivity.class);
		intent.putExtra("exit", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		
	}
	
	 protected void initHandler(){
	    	printf("PageLoader.handler="+PageLoader.phander);
	    }

    /**
     * Drops the Runnable and returns false when PageLoader.phander is null, so work such as
     * RecordActivity4's status refresh then never runs.
     */
    public boolean postRunnable(Runnable r){
    	boolean flag=false;
    	if(PageLoader.phander!=null){
    		PageLoader.phander.post(r);
    		flag=true;
    	}
    	return flag;
    }
    
    public boolean postRunnable(Runnable r,long delayMillis){
    	boolean flag=false;
    	if(PageLoader.phander!=null){
    		PageLoader.phander.postDelayed(r, delayMillis);
    		flag=true;
    	}
    	return flag;
    }
    
    /**
     * A true result only means the handler existed, not that a pending Runnable was found and
     * removed.
     */
    public boolean removeRunnable(Runnable r){
    	boolean flag=false;
    	if(PageLoader.phander!=null){
    		PageLoader.phander.removeCallbacks(r);
    		flag=true;
    	}
    	return flag;
    }
	

}
