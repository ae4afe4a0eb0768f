/*
 * Single callback receiving one SocketMessageBean through its onClick method.
 */
package com.zaldavo.priveria.listern;

import com.zaldavo.priveria.data.SocketMessageBean;

/**
 * 弹幕点击监听
 */

public interface DanMuClickListener {
    void onClick(SocketMessageBean danmuBean);
}
