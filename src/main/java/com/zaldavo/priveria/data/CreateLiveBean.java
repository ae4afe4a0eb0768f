/*
 * Mutable holder for the data describing a newly created live session: ids, title, cover, several
 * stream URIs, a voice path, creation time, popularity, anchor id, a cover flag, and an optional
 * game URL with its height. Each private field has a plain getter and setter with no validation or
 * derived values, so a URI that was never set stays null and an unset number stays 0. The game
 * fields are declared apart from the rest but behave the same way.
 */
package com.zaldavo.priveria.data;

public class CreateLiveBean {

    /**
     * live_id is a String while user_id and anchor_id are ints; the class does not relate user_id
     * to anchor_id.
     */
    private String live_id;
    private int user_id;
    private String username;
    private String title;
    /**
     * game_url and game_height are independent, so a height can be present without a URL and
     * nothing here checks one against the other.
     */
    private String game_url;
    private int game_height;

    public String getGame_url() {
        return game_url;
    }

    public void setGame_url(String game_url) {
        this.game_url = game_url;
    }

    public int getGame_height() {
        return game_height;
    }

    public void setGame_height(int game_height) {
        this.game_height = game_height;
    }

    private String cover;
    /**
     * push_uri, live_high_uri, live_low_uri, hls_uri and weibo_hls_uri are separate fields; none
     * is built from another, so each must be filled on its own and any of them may be null.
     */
    private String push_uri;
    private String live_high_uri;
    private String live_low_uri;
    private String hls_uri;
    private String weibo_hls_uri;
    private String voice_path;
    /**
     * create_time is a long; this class does not fix its unit.
     */
    private long create_time;
    private int pop_num;
    private int anchor_id;
    /**
     * have_live_cover is an int flag kept apart from live_cover; nothing here keeps the two
     * consistent, so code relying on one cannot assume the other is set.
     */
    private int have_live_cover;
    private String live_cover;

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }


    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setPush_uri(String push_uri) {
        this.push_uri = push_uri;
    }

    public String getPush_uri() {
        return push_uri;
    }

    public void setLive_high_uri(String live_high_uri) {
        this.live_high_uri = live_high_uri;
    }

    public String getLive_high_uri() {
        return live_high_uri;
    }

    public void setLive_low_uri(String live_low_uri) {
        this.live_low_uri = live_low_uri;
    }

    public String getLive_low_uri() {
        return live_low_uri;
    }

    public void setHls_uri(String hls_uri) {
        this.hls_uri = hls_uri;
    }

    public String getHls_uri() {
        return hls_uri;
    }

    public void setWeibo_hls_uri(String weibo_hls_uri) {
        this.weibo_hls_uri = weibo_hls_uri;
    }

    public String getWeibo_hls_uri() {
        return weibo_hls_uri;
    }

    public void setVoice_path(String voice_path) {
        this.voice_path = voice_path;
    }

    public String getVoice_path() {
        return voice_path;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setPop_num(int pop_num) {
        this.pop_num = pop_num;
    }

    public int getPop_num() {
        return pop_num;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setHave_live_cover(int have_live_cover) {
        this.have_live_cover = have_live_cover;
    }

    public int getHave_live_cover() {
        return have_live_cover;
    }

    public void setLive_cover(String live_cover) {
        this.live_cover = live_cover;
    }

    public String getLive_cover() {
        return live_cover;
    }
}
