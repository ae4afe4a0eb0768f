package com.zaldavo.priveria.model;

import com.zaldavo.priveria.data.SocketMessageBean;

/**
 * showFlag takes the values 0 to 4 listed below; its Java default 0 is the first case.
 */
public class LiveEndBeen {

    public String userSign;
    public String headimg;
    public boolean isLiver;
    public boolean isFollow;
    public String anchorId;
    public String name;
    public String title;
    public String cover;
    public SocketMessageBean socketMessageBean;
    
    /**
     * 0 不显示 切可以最小化
     * 1 不显示 切不可最小化
     * 2 显示 且可以最小化
     * 3 显示 ，不可以最小化
     * 4 不显示 切关闭所有的直播间
     */
    public int showFlag;
    

}
