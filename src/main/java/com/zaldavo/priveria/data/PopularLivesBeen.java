/*
 * One live entry with id, cover, username and distance, all kept as strings.
 */
package com.zaldavo.priveria.data;

public class PopularLivesBeen {
    public String liveId;
    public String cover;
    public String username;
    public String distance;
}
