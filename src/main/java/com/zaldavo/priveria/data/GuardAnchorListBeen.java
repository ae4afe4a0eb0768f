package com.zaldavo.priveria.data;

/**
 * Public fields only. left is an int flag here but a String count in GuardUserBeen.
 */
public class GuardAnchorListBeen {
    public int member;//守卫等级1普通守卫，2vip守卫，3超级vip守卫
    public int rank;//守护等级
    public int gid;//守护GID
    public String username;//守护主播名称
    public String headimg;//守护主播头像
    public int user_id;//守护主播ID
    public String intro;//守护介绍 -- 没有头衔就不显示
    public int left;//守护到期时间：1表示到期 0表示未到期
}
