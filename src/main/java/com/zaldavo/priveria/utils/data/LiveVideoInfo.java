/*
 * Details of one live or recorded broadcast as returned by the server. Helpers read its allow,
 * status and playback fields. A static call starts loading these details through PageLoader with
 * the live id and the current user token, and the result reaches the given listener parsed as this
 * class.
 */
package com.zaldavo.priveria.utils.data;

import android.content.Context;

import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.tool.utils.Utils;

import java.util.HashMap;

public class LiveVideoInfo extends BaseDT {

	public static final String ALLOW_OK = "1";
	public static final String ALLOW_CANCEL = "2";

	public static final int LIVE_ING = 1;
	public static final int LIVE_END = 3;

	public static final int PLAYBACK_ENABLE = 2;
	public static final int PLAYBACK_DISABLE = 1;

	// 是否允许展示直播视频
	public String is_allow;
	// 直播主所在地
	public String location;
	// 直播状态 1：直播中 3：直播结束
	public int live_status;
	// 是否支持回看 2：允许；1：不允许
	public int playback;
	// 回放视频URL
	public String playbackurl;
	// 当前在线人数
	public int user_num;
	// 总点赞数
	public int upvote_num;
	// 视频标题
	public String title;
	// 视频封面图ulr
	public String cover;
	// 随时相机所拍语音的路径,如没有录语音，则该字段为空
	public String voice_path;
	// 直播URI
	public String live_high_uri;
	public String live_low_uri;
	// 源视频URL
	public String push_uri;
	// 分辨率
	public String dimensions;
	// 用户名
	public String username;
	// 用户头像
	public String headimg;
	// 用户ID
	public long user_id;
	// 是否关注
	public boolean is_follow;
	// 粉丝数
	public int fan_num;
	// 累计在线时长
	public long time_all;
	public long take_time;

	public long start_time;
	public long end_time;
	public String hls_uri;
	public String weibo_hls_uri;

	public String live_id;
	public String longitude;

	public boolean isAllow() {
		// True only when is_allow equals ALLOW_OK; is_allow must be non-null here.
		return is_allow.equals(ALLOW_OK);
	}

	public boolean isLiving() {
		return live_status == LIVE_ING;
	}

	public boolean canPlayBack() {
		// All three must hold: an ended broadcast, playback equal to PLAYBACK_ENABLE and a
		// non-empty URL. E.g. status 3, playback 2 and a URL give true, while status 1 gives
		// false. The non-short-circuit & evaluates every operand.
		return (live_status == LIVE_END) & (playback == PLAYBACK_ENABLE) & Utils.isNotEmpty(playbackurl);
	}

	public static boolean getLiveVideoInfo(String liveId, Context context, PageLoader.PageLoadListener listener, boolean isBackGroundLoad) {
		HashMap<String, String> paramsMap = APIManager.getGetLiveVideoMap(liveId, UserInfo.getUserToken(context));
		PageLoader loader = new PageLoader(context, APIType.GetLiveVideo, paramsMap, LiveVideoInfo.class, listener);
		// The live id also goes to formatUrlsKey, besides the parameter map.
		loader.formatUrlsKey(liveId);
		if (isBackGroundLoad)
			loader.startBackgroundLoad();
		else
			loader.startLoad();
		// Always returns true; the load's outcome reaches only the listener.
		return true;
	}

}
