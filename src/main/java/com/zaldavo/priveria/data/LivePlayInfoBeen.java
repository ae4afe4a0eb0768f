package com.zaldavo.priveria.data;

/**
 * Every field is a String, including the counts and live_time in forms like 2m17s.
 */
public class LivePlayInfoBeen {
    /**
     * live_id : 1069
     * clover_num : 0
     * fan_num : 1
     * live_time : 2m17s
     * ticket : 二级运营才可用
     */

    public String live_id;
    public String clover_num;
    public String fan_num;
    public String live_time;
    public String ticket;
}
