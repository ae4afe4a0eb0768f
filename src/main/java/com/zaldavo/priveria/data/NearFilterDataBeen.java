/*
 * Two public int codes that together describe one filter choice.
 */
package com.zaldavo.priveria.data;

public class NearFilterDataBeen {
    /**
     * 1男，2女
     */
    public int sex;
    /**
     * 1,今日，3,最近三天
     */
    public int day;
}
