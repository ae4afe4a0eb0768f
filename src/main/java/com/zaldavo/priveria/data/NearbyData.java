/*
 * Groups a size count with three lists: popular lives, top lives and users.
 */
package com.zaldavo.priveria.data;

import java.util.List;

public class NearbyData {
    public int size;
    public List<PopularLivesBeen> popularLives;
    public List<TopLivesBeen> topLives;
    public List<NearUserbeen> users;
}
