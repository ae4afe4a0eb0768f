package com.zaldavo.priveria.data;

public class GuardUserListBeen {
    public int gid;//守护GID
    public int rank;//守护等级
    public int member;//守卫等级 1普通守卫，2vip守卫，3超级vip守卫
    public String username;//守护用户昵称
    public String headimg;// 守护用户头像
    /**
     * user_id is a String here, unlike the int user_id in GuardAnchorListBeen.
     */
    public String user_id;//守护用户user_id
    public String intro;//守护介绍 -- 没有头像就不显示
    public float score;//守护积分
}
