/*
 * Wraps a single list of follow item entries under the field anchors.
 */
package com.zaldavo.priveria.data;

import java.util.List;

public class NewUserFollowAnchorData {
    public List<NewUserFollowItemData> anchors;
}
