/*
 * Serializable record of one contributing user: count, id, nickname and avatar.
 */
package com.zaldavo.priveria.data;

import java.io.Serializable;

public class ItemDevoteData implements Serializable {
    public long num;
    public String userid;
    public String nickname;
    public String headimg;
}
