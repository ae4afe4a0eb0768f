package com.zaldavo.priveria.event;

/**
 * The comment count of a moment changed by addnums.
 */
public class RefreshVideoDetailEvent {
    public long trendId;
    public int addnums;
}
