/*
 * Groups a room's id, its viewer count as text, and its user list.
 */
package com.zaldavo.priveria.data;

import java.util.List;

public class LiveRoomPeoplesDataBeen {
    public String live_id;
    public String user_num;
    public List<LiveRoomPeoplesItemBeen> user_list;
}
