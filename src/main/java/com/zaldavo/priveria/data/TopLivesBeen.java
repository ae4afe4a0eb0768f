/*
 * Pairs a live id with a cover string in public fields that callers read and write directly.
 */
package com.zaldavo.priveria.data;

public class TopLivesBeen {
    public String liveId;
    public String cover;
}
