/*
 * Holds the fields of one socket message as a flat, mutable object: each private field has a
 * getter that returns it and a setter that assigns it, with no validation, conversion or derived
 * values. A field that is never set keeps its Java default, null for strings and lists and 0 for
 * numbers, so a 0 or null cannot tell a real value from an absent one. Several fields look alike
 * but are separate storage, such as nick_name, from_nick_name and from_nickname, so a reader must
 * use the same field the writer filled. No method calls another, so calls may come in any order.
 */
package com.zaldavo.priveria.data;

import java.util.List;

public class SocketMessageBean
{
    /**
     * Held as a String, so code that branches on it compares with equals, not ==; it stays null
     * until set.
     */
    private String msg_type;
    /**
     * Independent of from_userid below: both are Strings, and setting one leaves the other
     * unchanged.
     */
    private String from_user;
    /**
     * One of three sender-name fields, with from_nick_name and from_nickname; none is filled from
     * another.
     */
    private String nick_name;
    private String content;
    private String origin;
    private String room_id;
    private int rid;
    private String image_head_icon_url;
    private String forward_id;
    /**
     * Kept as text; nothing here parses it, so any numeric use, and any format error it raises,
     * belongs to the caller.
     */
    private String timestamp;
    private String user_sign;
    private int    order;
    private int    top_rank;
    /**
     * The setter keeps the list reference it is given and the getter hands the same list back, so
     * changes made through either are seen by every holder; null until set.
     */
    private  List<LoginBadgeBeen> badge;
    private int    remen_rank;
    private String from_nick_name;
    private String gift_id;
    /**
     * Stored as text, like silver_coin and cur_user_num, so arithmetic on it needs a parse at the
     * caller.
     */
    private String mc_coin;
    /**
     * An int, while the sender id from_user is a String, so matching the two needs a conversion.
     */
    private int    mc_user_id;
    /**
     * One of three long fields, with take_time and to_user; every other numeric field here is an
     * int.
     */
    private long   pendant_id;
    /**
     * An int rather than a boolean, so callers test a number; it reads 0 until set.
     */
    private int isManager;
    private int type;
    private String tip;
    private String discount;
    private String title;
    private String goodName;
    private String url;
    private String cur_user_num;
    /**
     * As an int it holds values only up to 2147483647, whereas to_user is a long.
     */
    private int user_id;
    private int send_num;
    private int view_num;
    private int pop_num;
    private int bid;
    private int flag;
    private int rank;
    private int chat_num;
    private long take_time;
    private int from_rank;
    private int from_member;
    private int member;
    private String from_headimage;
    /**
     * Separate from to_userid, which is a String; setting one leaves the other unchanged.
     */
    private long to_user;
    private int to_rank;
    private int to_member;
    /**
     * to_nick_name and to_nickname, like to_headimage and to_headimg, are distinct fields with no
     * link between them.
     */
    private String to_nick_name;
    private String to_headimage;
    /**
     * Stored by reference like badge, and null until set, so callers check for null before
     * iterating.
     */
    private List<String>skin_imgs;
    private int fan_num;
    private int clover_num;
    private int  result;
    private int gid;
    private String live_url;
    private String pk_url;
    private String most_devote_nickname;
    private int days;
    private String pkToken;
    /**
     * left_score and right_score are independent ints; nothing here adds them or picks a side from
     * them.
     */
    private int left_score;
    private int right_score;
    /**
     * left_devote and right_devote keep references to the lists they are given, as badge does.
     */
    private List<ItemDevoteData> left_devote;
    private List<ItemDevoteData> right_devote;
    private String pk_id;
    private String from_userid;
    private String from_nickname;
    private String from_headimg;
    private int  expire_time;
    private  String left_headimg;
    private  String left_nickname;
    /**
     * An int, while right_userid is a String, so comparing the two sides needs a conversion, e.g.
     * Integer.parseInt on the right value, which throws NumberFormatException for non-numeric text
     * such as "abc".
     */
    private int left_userid;
    private String right_userid;
    private String right_nickname;
    private String right_headimg;
    private String to_userid;
    private String to_nickname;
    private String to_headimg;
    private String right_roomid;
    private String silver_coin;
    private int calculateCount;
    /**
     * Each TopUsersBeen carries its user_id as a String, unlike the int user_id in this class.
     */
    private List<TopUsersBeen> userlist;
    private int    state;
    private int multi_num;
    private int win_num;
    private int upvote_num;
    /**
     * Returned exactly as set, with no formatting or parsing.
     */
    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getSilver_coin() {
        return silver_coin;
    }

    public void setSilver_coin(String silver_coin) {
        this.silver_coin = silver_coin;
    }

    public String getRight_roomid() {
        return right_roomid;
    }

    public void setRight_roomid(String right_roomid) {
        this.right_roomid = right_roomid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this bean.
     */
    public List<String> getSkin_imgs() {
        return skin_imgs;
    }

    public void setSkin_imgs(List<String> skin_imgs) {
        this.skin_imgs = skin_imgs;
    }

    public int getFan_num() {
        return fan_num;
    }

    public void setFan_num(int fan_num) {
        this.fan_num = fan_num;
    }

    public int getClover_num() {
        return clover_num;
    }

    public void setClover_num(int clover_num) {
        this.clover_num = clover_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<TopUsersBeen> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<TopUsersBeen> userlist) {
        this.userlist = userlist;
    }

    public int getCalculateCount() {
        return calculateCount;
    }

    public void setCalculateCount(int calculateCount) {
        this.calculateCount = calculateCount;
    }

    public String getForward_id() {
        return forward_id;
    }

    public void setForward_id(String forward_id) {
        this.forward_id = forward_id;
    }

    /**
     * Reads guard_num, which is declared further down; Java lets a method use a field before its
     * textual declaration.
     */
    public int getGuard_num() {
        return guard_num;
    }

    public void setGuard_num(int guard_num) {
        this.guard_num = guard_num;
    }

    /**
     * 守护数量
     */
    private int guard_num;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getPk_url() {
        return pk_url;
    }

    public void setPk_url(String pk_url) {
        this.pk_url = pk_url;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getIsManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public List<LoginBadgeBeen> getBadge() {
        return badge;
    }

    public void setBadge(List<LoginBadgeBeen> badge) {
        this.badge = badge;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getUser_sign() {
        return user_sign;
    }

    public void setUser_sign(String user_sign) {
        this.user_sign = user_sign;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getTop_rank() {
        return top_rank;
    }

    public void setTop_rank(int top_rank) {
        this.top_rank = top_rank;
    }

    public int getRemen_rank() {
        return remen_rank;
    }

    public void setRemen_rank(int remen_rank) {
        this.remen_rank = remen_rank;
    }

    public String getFrom_nick_name() {
        return from_nick_name;
    }

    public void setFrom_nick_name(String from_nick_name) {
        this.from_nick_name = from_nick_name;
    }

    public long getPendant_id() {
        return pendant_id;
    }

    public void setPendant_id(long pendant_id) {
        this.pendant_id = pendant_id;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    /**
     * multi_num and win_num are separate ints, and the interleaved order of their accessors has no
     * effect.
     */
    public int getMulti_num() {
        return multi_num;
    }
    public int getWin_num() {
        return win_num;
    }


    public void setMulti_num(int multi_num) {
        this.multi_num = multi_num;
    }
    public void setWin_num(int win_num) {
        this.win_num = win_num;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getUpvote_num() {
        return upvote_num;
    }

    public void setUpvote_num(int upvote_num) {
        this.upvote_num = upvote_num;
    }

    public int getMc_user_id() {
        return mc_user_id;
    }

    public void setMc_user_id(int mc_user_id) {
        this.mc_user_id = mc_user_id;
    }

    /**
     * Plain assignment: null or empty input is stored as given.
     */
    public void setFrom_user(String from_user) {
        this.from_user=from_user;
    }

    public String getFrom_user() {
        return from_user;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type=msg_type;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setNick_name(String nick_name) {
        this.nick_name=nick_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setOrigin(String origin) {
        this.origin=origin;
    }

    public String getOrigin() {
        return origin;
    }

    public void setContent(String content) {
        this.content=content;
    }

    public String getContent() {
        return content;
    }

    public void setRoom_id(String room_id) {
        this.room_id=room_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setImage_head_icon_url(String image_head_icon_url) {
        this.image_head_icon_url=image_head_icon_url;
    }

    public String getImage_head_icon_url() {
        return image_head_icon_url;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp=timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setGift_id(String gift_id) {
        this.gift_id=gift_id;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setMc_coin(String mc_coin) {
        this.mc_coin=mc_coin;
    }

    public String getMc_coin() {
        return mc_coin;
    }


    public void setCur_user_num(String cur_user_num) {
        this.cur_user_num=cur_user_num;
    }

    public String getCur_user_num() {
        return cur_user_num;
    }

    public void setUser_id(int user_id) {
        this.user_id=user_id;
    }

    public int getUser_id() {
        return user_id;
    }


    public void setSend_num(int send_num) {
        this.send_num=send_num;
    }

    public int getSend_num() {
        return send_num;
    }

    public void setView_num(int view_num) {
        this.view_num=view_num;
    }

    public int getView_num() {
        return view_num;
    }

    public void setPop_num(int pop_num) {
        this.pop_num=pop_num;
    }

    public int getPop_num() {
        return pop_num;
    }

    public void setChat_num(int chat_num) {
        this.chat_num=chat_num;
    }

    public int getChat_num() {
        return chat_num;
    }

    public void setTake_time(long take_time) {
        this.take_time=take_time;
    }

    public long getTake_time() {
        return take_time;
    }

    public void setRank(int rank) {
        this.rank=rank;
    }

    public int getRank() {
        return rank;
    }

    public void setFlag(int flag) {
        this.flag=flag;
    }

    public int getFlag() {
        return flag;
    }

    public int getFrom_rank() {
        return from_rank;
    }

    public void setFrom_rank(int from_rank) {
        this.from_rank = from_rank;
    }

    public int getFrom_member() {
        return from_member;
    }

    public void setFrom_member(int from_member) {
        this.from_member = from_member;
    }

    public String getFrom_headimage() {
        return from_headimage;
    }

    public void setFrom_headimage(String from_headimage) {
        this.from_headimage = from_headimage;
    }

    /**
     * Returns the long directly, so 0 means either unset or a real 0.
     */
    public long getTo_user() {
        return to_user;
    }

    public void setTo_user(long to_user) {
        this.to_user = to_user;
    }

    public int getTo_rank() {
        return to_rank;
    }

    public void setTo_rank(int to_rank) {
        this.to_rank = to_rank;
    }

    public int getTo_member() {
        return to_member;
    }

    public void setTo_member(int to_member) {
        this.to_member = to_member;
    }

    public String getTo_nick_name() {
        return to_nick_name;
    }

    public void setTo_nick_name(String to_nick_name) {
        this.to_nick_name = to_nick_name;
    }

    public String getTo_headimage() {
        return to_headimage;
    }

    public void setTo_headimage(String to_headimage) {
        this.to_headimage = to_headimage;
    }

    public String getMost_devote_nickname() {
        return most_devote_nickname;
    }

    public void setMost_devote_nickname(String most_devote_nickname) {
        this.most_devote_nickname = most_devote_nickname;
    }

    public String getPkToken() {
        return pkToken;
    }

    public void setPkToken(String pkToken) {
        this.pkToken = pkToken;
    }

    public int getLeft_score() {
        return left_score;
    }

    public void setLeft_score(int left_score) {
        this.left_score = left_score;
    }

    public int getRight_score() {
        return right_score;
    }

    public void setRight_score(int right_score) {
        this.right_score = right_score;
    }

    public List<ItemDevoteData> getLeft_devote() {
        return left_devote;
    }

    public void setLeft_devote(List<ItemDevoteData> left_devote) {
        this.left_devote = left_devote;
    }

    public List<ItemDevoteData> getRight_devote() {
        return right_devote;
    }

    public void setRight_devote(List<ItemDevoteData> right_devote) {
        this.right_devote = right_devote;
    }

    public int getLeft_userid() {
        return left_userid;
    }

    public void setLeft_userid(int left_userid) {
        this.left_userid = left_userid;
    }

    public String getLeft_nickname() {
        return left_nickname;
    }

    public void setLeft_nickname(String left_nickname) {
        this.left_nickname = left_nickname;
    }

    public String getLeft_headimg() {
        return left_headimg;
    }

    public void setLeft_headimg(String left_headimg) {
        this.left_headimg = left_headimg;
    }

    /**
     * Returns the String form, unlike getLeft_userid, which returns an int.
     */
    public String getRight_userid() {
        return right_userid;
    }

    public void setRight_userid(String right_userid) {
        this.right_userid = right_userid;
    }

    public String getRight_nickname() {
        return right_nickname;
    }

    public void setRight_nickname(String right_nickname) {
        this.right_nickname = right_nickname;
    }

    public String getRight_headimg() {
        return right_headimg;
    }

    public void setRight_headimg(String right_headimg) {
        this.right_headimg = right_headimg;
    }


    /**
     * Reads the String to_userid, not the long to_user.
     */
    public String getTo_userid() {
        return to_userid;
    }

    public void setTo_userid(String to_userid) {
        this.to_userid = to_userid;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public void setTo_nickname(String to_nickname) {
        this.to_nickname = to_nickname;
    }

    public String getTo_headimg() {
        return to_headimg;
    }

    public void setTo_headimg(String to_headimg) {
        this.to_headimg = to_headimg;
    }

    public String getPk_id() {
        return pk_id;
    }

    public void setPk_id(String pk_id) {
        this.pk_id = pk_id;
    }

    /**
     * Returns only from_userid and never falls back to from_user when it is null.
     */
    public String getFrom_userid() {
        return from_userid;
    }

    public void setFrom_userid(String from_userid) {
        this.from_userid = from_userid;
    }

    public String getFrom_nickname() {
        return from_nickname;
    }

    public void setFrom_nickname(String from_nickname) {
        this.from_nickname = from_nickname;
    }

    /**
     * Reads from_headimg, not from_headimage; each getter returns only its own field.
     */
    public String getFrom_headimg() {
        return from_headimg;
    }

    public void setFrom_headimg(String from_headimg) {
        this.from_headimg = from_headimg;
    }

    /**
     * Returned unchanged as an int; nothing here compares it with a clock.
     */
    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }
}
