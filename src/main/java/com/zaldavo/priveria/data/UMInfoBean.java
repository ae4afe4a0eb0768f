/*
 * Holds one record of mixed ids and content as a mutable object whose getters and setters read and
 * assign fields directly. The ids mix types: id and crid are Strings, while user_id, tid and gid
 * are longs, so matching them against ids held elsewhere may need a conversion. Unset fields keep
 * Java defaults, null or 0.
 */
package com.zaldavo.priveria.data;

public class UMInfoBean {
    private String id;
    private int type;
    private String content;
    private String url;
    private String live_id;
    private String cover;
    private long user_id;
    private long tid;
    /**
     * trend_type and type are separate ints, both 0 until set.
     */
    private int trend_type;
    /**
     * Held as text; no numeric parse happens here.
     */
    private String size;
    /**
     * A long here, while SocketMessageBean stores gid as an int, so passing this value there needs
     * a narrowing cast that drops bits beyond int range.
     */
    private long gid;
    private String crid;

    public long getGid() {
        return gid;
    }

    public String getCrid() {
        return crid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setCrid(String crid) {
        this.crid = crid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public int getTrend_type() {
        return trend_type;
    }

    public void setTrend_type(int trend_type) {
        this.trend_type = trend_type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
