/*
 * Holds SharedPreferences file names as public string constants, one per stored file; the class
 * has no state and no methods.
 */
package com.tool.utils;

/**
 * 
 * @description  SharedPreferences 文件名
 */
public final class SPName {

	public final static String First_visit = "firstvisit";

	/** 存储搜索的历史记录 */
	public final static String Search_Hiskeys = "search_hiskeys";

	/** 用户信息 */
	public final static String USER_info = "user_info";

	/** 存储情绪的临时数据 */
	public final static String His_Emotion = "hisEmotion";

	public static final String Full_SCREAN = "fullscrean";

	public static final String Living_Parameters = "LivingParameters";
}
