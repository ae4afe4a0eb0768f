package com.zaldavo.priveria.model;

import java.io.Serializable;
import java.util.List;

public class DynamicItemModel implements Serializable {

    public long userId, tid, createTime;
    //图片路径
    public List<String> img;
    //视频封面
    public String cover;

    //视频大小
    public String videoSize = "{320,320}";
    /**
     * imgSize has no default, unlike videoSize, so it may be null.
     */
    public String imgSize;
    //视频路径
    public String video;
    //直播地址
    public String playUrl;
    public String playApi;
    //内容
    public String text;
    //价格
    public int price;
    //类型（1:热点 2：同城 3：动态）
    public int type;
    //是否购买（1:是 2:否）
    public int buyStatus;
    //关注状态（1:关注 2:取消）
    public int followStatus;
    //点赞状态（1:点赞 2:取消）
    public int likeStatus;
    //点赞数
    public int likeNum;
    //评论数
    public int commentNum;
    //直播ID
    public String live_id;
    //标签
    public List<String> label;
    //用户头像
    public String headimg;
    //用户名称
    public String nickname;
    //性别
    public int gender;
    //距离
    public String distance;
    //提示
    public String tip;
    //是否显示全部
    public boolean isShowAll;
}
