package com.zaldavo.priveria.utils;

/**
 * API Url 列表
 */
public enum APIType {
	//Premier
	MostPopularChart("account/list", false),// 名人榜  pageNo
	LiveVideoList("lives/livelist", false),// 直播视频  pageNo
	CreateLiveVideo("lives/add", true),// 创建直播间 
	GetLiveVideo("lives/live/%s", false),// 加入直播间  live_id

	//Account
	GetUserInfo("account/%s",true),//获取用户信息  user_id
	ModifyUserInfo("account/set", true),//修改用户信息 ?user_token=&modify_name=&modify_value=
	GetSMSVerifyCode("account/mobile/send", false),//获取TEL验证码  user_phone type
	RegisterByTEL("register/mobile", false),//tel注册
	BindingTEL("account/mobile/bind", true),//绑定tel  user_token
	ModifyPassword("account/repass", true),//修改密码  user_token
	ForgotPassword("account/repass/mobile", false),//忘记密码  user_phone
	FollowList("account/follow/list", true),//关注列表
	FansList("account/fan/list", true),//粉丝列表 fanlist
	Follow("account/follow", true),//关注
	RemoveFollow("account/disfollow", true),//取消关注
	UserLiveVideoHis("lives/list", true),//用户历史直播视频 page、limit、user_id
	Report("account/report", true),//举报 ?user_token=&user_id=&type=
	
	//IM
	MessageRead("message/read", true),
	MessageList("message/list", true),// ?user_token=&page=&limit=
	
	//3rd Login
	LoginExternal("login/external", false),//第三方登录  openid type headurl nickname
	LoginByTEL("login/mobile", false),//通过tel登录  user_phone、password
	
	//Search
	SearchUser("account/search/user", false),// ?user_token=&page=&search_key=&limit=
	
	//UserProfile
	UserProfile("account/profile", true),
	LivesWatchHis("lives/view/list", true),// user_token
	
	//Living
	StartLiving("lives/start", true),//开始直播 user_token
	StopLiving("lives/end", true),//停止直播  user_token
	UpdateLocation("lives/location", true),//更新地址 user_token
	UploadFace("account/headset", true),//上传头像
	MessageSend("message/send", true),//发送消息
	DeviceSYN("account/device", false),//设备信息  user_id & device_token & type
	UpVote("lives/upvote", true),// user_token & live_id
	GuestUser("account/getchatkey", false),//游客模式  guest_user
	NewFriend("account/newfriend", true),
	DeleteVideo("lives/delete", true),// user_token & live_ids
	SetPlayback("lives/playback", true),// user_token & live_ids & playback
	CurLivingStatus("lives/live/data/%s", true),// live_id
	BannerList("banner/list", false),
	TopicIntro("topic/get/%s", false),// topicId
	TopicVideoList("topic/lives/%s", false),// page limit topicId
	
	//Exhibit
	ExhibitUploadImg("exhibit/setimg",true),
	ExhibitAdd("exhibit/add", true),// user_token & title[必填] & link[必填] & img[可空]
	ExhibitEdit("exhibit/edit", true),// user_token & title[必填] & link[必填] & img[可空] e_id
	ExhibitList("exhibit/list", false),//user_token live_id pageNo
	ExhibitDel("exhibit/del", true),//e_id user_token
	ExhibitLiveAdd("exhibit/live_add", true),// user_token&e_id&live_id[允许为空]
	
	//qbao
	QBaoWebOauth("login/qbao/webOauth", false),
	
	//none
    None("none", false);
	
	/** 接口网址 */
	private String apiUrl;
	/** 是否需要 user_token */
	private boolean needLogin;

	APIType(String url, boolean needLogin) {
		this.apiUrl = url;
		this.needLogin = needLogin;
	}

	/**
	 * 获取 API 接口地址
	 */
	public String getApiUrl() {
		return apiUrl;
	}

	/**
	 * 是否需要 user_token
	 */
	public boolean needLogin() {
		return needLogin;
	}
}
