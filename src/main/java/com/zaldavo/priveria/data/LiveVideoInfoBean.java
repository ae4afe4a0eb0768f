/*
 * Holds the details of one broadcast, live or recorded: stream and playback addresses, anchor,
 * viewer and fan counts, timing, location, follow and payment state, and room feature flags. Every
 * field has a getter and a setter. The public fields can also be read or written directly, and
 * both paths change the same value. One PandentModel hangs off it under the property name
 * activity. No accessor checks or converts anything; each one only reads or writes its field.
 */
package com.zaldavo.priveria.data;

import com.zaldavo.priveria.model.PandentModel;

public class LiveVideoInfoBean {
    /**
     * anchorId and user_id are separate ints, and no code links them; either reads 0 when never
     * set.
     */
    public int anchorId;
    public String cover;
    public String headimg;
    /**
     * The four stream addresses hls_uri, live_high_uri, live_low_uri and weibo_hls_uri are set
     * separately, and none falls back to another when null.
     */
    public String hls_uri;
    public String live_high_uri;
    public String live_id;
    public String live_low_uri;
    /**
     * The live state is held in live_status here, while list entries use status and isLiveEnd;
     * nothing converts between them.
     */
    public int live_status;
    public String location;
    public int playback;
    public String push_uri;
    /**
     * start_time and end_time are longs whose unit this class does not fix, and nothing here keeps
     * end_time at or after start_time.
     */
    public long start_time;
    public String title;
    public int upvote_num;
    public int user_id;
    public int user_num;
    public String username;
    public String weibo_hls_uri;
    public long end_time;
    /**
     * This is a String, so compare it with equals against the expected text; == compares
     * references and can fail even when the text is equal.
     */
    public String is_allow;//1代表已经付款，0代表未上车
    public int is_follow;//是否已经关注, 0 未关注,1关注
    public int pop_num;//主播的热度
    public String playbackurl;//视频回放地址mp4
    public long take_time;//直播录像视频的时长（秒）
    public int time_all;//观看时长
    public String voice_path;//录像语音文件
    /**
     * Coordinates are kept as text and may be null, so they need a null check and parsing before
     * any arithmetic.
     */
    public String longitude;//经度
    public String dimensions;//纬度
    public int fan_num;
    /**
     * Like every int field here, this reads 0 when never set.
     */
    private int red_packet;//是否有能进来抢的7日礼金
    /**
     * Nothing in this class ties game_url or game_height to red_packet; each one is set on its
     * own.
     */
    private String game_url;//游戏地址(只有是红包的时候才有)
    private int game_height;//游戏高度(只有是红包的时候才有)
    private int is_live_mgr;//1为直播管理员
    /**
     * Reachable only through getActivity and setActivity; no accessor is named after the field.
     */
    private PandentModel pandentModel;
    private String user_sign;//图签
    /**
     * rocket_time, rocket_title and rocket_live_id are set independently, and no code keeps them
     * consistent.
     */
    private long rocket_time;
    private String rocket_title;
    private String rocket_live_id;
    /**
     * An int defaults to 0, so an instance where this was never set reads 0, not -1.
     */
    private int private_chat;//送全服礼物 为-1 代表不是vip 其他主播等级
    /**
     * This is kept as an int, not a boolean, so test it with == 1.
     */
    private int show_flag;//代表是否显示自动礼物动画true显示 1为显示 0代表不显示
    private int set_name;
    private int chat_num;//代表聊天人数
    private int view_num;//预约观看人数


    public int getSet_name() {
        return set_name;
    }

    public void setSet_name(int set_name) {
        this.set_name = set_name;
    }

    public int getShow_flag() {
        return show_flag;
    }

    public void setShow_flag(int show_flag) {
        this.show_flag = show_flag;
    }

    public int getPrivate_chat() {
        return private_chat;
    }

    public void setPrivate_chat(int private_chat) {
        this.private_chat = private_chat;
    }

    public void setRocket_live_id(String rocket_live_id) {
        this.rocket_live_id = rocket_live_id;
    }

    public void setRocket_time(long rocket_time) {
        this.rocket_time = rocket_time;
    }

    public void setRocket_title(String rocket_title) {
        this.rocket_title = rocket_title;
    }

    public String getRocket_live_id() {
        return rocket_live_id;
    }

    public long getRocket_time() {
        return rocket_time;
    }

    public String getRocket_title() {
        return rocket_title;
    }

    public String getUser_sign() {
        return user_sign;
    }

    public void setUser_sign(String user_sign) {
        this.user_sign = user_sign;
    }

    public int getRed_packet() {
        return red_packet;
    }

    public void setRed_packet(int red_packet) {
        this.red_packet = red_packet;
    }

    public String getGame_url() {
        return game_url;
    }

    public void setGame_url(String game_url) {
        this.game_url = game_url;
    }

    public int getGame_height() {
        return game_height;
    }

    public void setGame_height(int game_height) {
        this.game_height = game_height;
    }

    /**
     * The conditional returns pandentModel when it is set and null when it is not, which is the
     * field's own value either way. Callers still need a null check.
     */
    public PandentModel getActivity() {
        return pandentModel != null ? pandentModel : null;
    }

    public void setActivity(PandentModel pandentModel) {
        this.pandentModel = pandentModel;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHls_uri(String hls_uri) {
        this.hls_uri = hls_uri;
    }

    public String getHls_uri() {
        return hls_uri;
    }

    public void setLive_high_uri(String live_high_uri) {
        this.live_high_uri = live_high_uri;
    }

    public String getLive_high_uri() {
        return live_high_uri;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_low_uri(String live_low_uri) {
        this.live_low_uri = live_low_uri;
    }

    public String getLive_low_uri() {
        return live_low_uri;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setPlayback(int playback) {
        this.playback = playback;
    }

    public int getPlayback() {
        return playback;
    }

    public void setPush_uri(String push_uri) {
        this.push_uri = push_uri;
    }

    public String getPush_uri() {
        return push_uri;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUpvote_num(int upvote_num) {
        this.upvote_num = upvote_num;
    }

    public int getUpvote_num() {
        return upvote_num;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setWeibo_hls_uri(String weibo_hls_uri) {
        this.weibo_hls_uri = weibo_hls_uri;
    }

    public String getWeibo_hls_uri() {
        return weibo_hls_uri;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setFan_num(int fan_num) {
        this.fan_num = fan_num;
    }

    public int getFan_num() {
        return fan_num;
    }

    /**
     * Stores the text as given; no check limits it to the two documented values.
     */
    public void setIs_allow(String is_allow) {
        this.is_allow = is_allow;
    }

    public String getIs_allow() {
        return is_allow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setPop_num(int pop_num) {
        this.pop_num = pop_num;
    }

    public int getPop_num() {
        return pop_num;
    }

    public void setPlaybackurl(String playbackurl) {
        this.playbackurl = playbackurl;
    }

    public String getPlaybackurl() {
        return playbackurl;
    }

    /**
     * Takes a long, while time_all is an int; the two are separate fields with their own setters.
     */
    public void setTake_time(long take_time) {
        this.take_time = take_time;
    }

    public long getTake_time() {
        return take_time;
    }

    public void setTime_all(int time_all) {
        this.time_all = time_all;
    }

    public int getTime_all() {
        return time_all;
    }

    public void setVoice_path(String voice_path) {
        this.voice_path = voice_path;
    }

    public String getVoice_path() {
        return voice_path;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    public int getAnchorId() {
        return anchorId;
    }

    /**
     * view_num and chat_num are independent counters, and neither setter touches the other or
     * user_num.
     */
    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public int getView_num() {
        return view_num;
    }

    public void setChat_num(int chat_num) {
        this.chat_num = chat_num;
    }

    public int getChat_num() {
        return chat_num;
    }

    /**
     * Stored as given. Only a value of 1 has a documented meaning, and 0 is what an unset instance
     * reads.
     */
    public void setIs_live_mgr(int is_live_mgr) {
        this.is_live_mgr = is_live_mgr;
    }

    public int getIs_live_mgr() {
        return is_live_mgr;
    }


}
