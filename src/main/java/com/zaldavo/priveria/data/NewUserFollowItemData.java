/*
 * Serializable item whose isSelect flag starts true, so new entries count as selected.
 */
package com.zaldavo.priveria.data;

import java.io.Serializable;

public class NewUserFollowItemData implements Serializable {
    public boolean isSelect = true;
    public String username;
    public String img;
    public int userId;
}
