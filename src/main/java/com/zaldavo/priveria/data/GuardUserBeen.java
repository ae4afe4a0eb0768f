package com.zaldavo.priveria.data;

import java.util.List;

public class GuardUserBeen {

    public int gid;//守护GID
    public float score;//守护积分
    public int expireNum;//守护到期时间
    public String guard_count;//守护数(人)
    /**
     * left is a String, so the zero check compares the text "0", not a number.
     */
    public String left;//剩余守护人数 -- 如果是0不用显示
    public List<GuardUserListBeen> guard_list;//守护列表
}
