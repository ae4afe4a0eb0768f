/*
 * Single callback receiving a long live id and an int like status.
 */
package com.zaldavo.priveria.listern;

public interface UpdateLikeStatusListener {
    void updateStatus(long liveid, final int likeStatus);
}
