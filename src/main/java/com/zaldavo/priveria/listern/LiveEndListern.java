/*
 * Four callbacks; sendData passes a list of LiveListBean with an int page and position.
 */
package com.zaldavo.priveria.listern;

import com.zaldavo.priveria.data.LiveListBean;

import java.util.List;

public interface LiveEndListern {
    void follow();
    void removeFollow();
    void close(int close);
    void sendData(List<LiveListBean> list, int page, int position);
}
