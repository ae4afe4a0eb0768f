/*
 * Adds up elapsed wall-clock time over repeated start/end pairs and logs it as a warning.
 * methodEnd logs the text "runs*total", and methodEnd2 logs the average per run; for example, 3
 * runs totalling 90 ms log "3.0*90" and "30.0".
 */
package com.zaldavo.priveria.utils;

import com.tool.utils.LogUtil;

public class MethodTimerCounter{

	private long usedTime = 0;
	private long startTime = 0;
	private float runCounts = 0;
	private String methodName = "MethodTimerCounter";
	
	public MethodTimerCounter(String methodName){
		this.methodName = methodName;
	}
	
	public void methodStart(){
		startTime = System.currentTimeMillis();
	}
	
	public void methodEnd(){
		runCounts++;
		usedTime += System.currentTimeMillis() - startTime;
		LogUtil.w(MethodTimerCounter.class,methodName+" usedTime="+runCounts+"*"+usedTime);
	}
	
	public void methodEnd2(){
		runCounts++;
		usedTime += System.currentTimeMillis() - startTime;
		LogUtil.w(MethodTimerCounter.class,methodName+" usedTime="+(usedTime/runCounts));
	}
}
