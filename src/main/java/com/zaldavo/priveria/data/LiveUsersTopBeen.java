/*
 * Holds a room's top-user list together with the room id and an int viewer count.
 */
package com.zaldavo.priveria.data;

import java.util.List;

public class LiveUsersTopBeen {

    /**
     * live_id : 377
     * user_num : 0
     * top_users : 榜单用户列表
     */

    public String live_id;
    public int user_num;
    public List<TopUsersBeen> top_users;

}
