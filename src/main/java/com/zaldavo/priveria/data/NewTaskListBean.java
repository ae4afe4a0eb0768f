/*
 * Describes one task entry with title, status, word, link and award flag values, plus a display
 * flag and a raw org.json JSONObject attached alongside. Accessors only store and return, so
 * nothing keeps the typed fields consistent with the attached JSONObject.
 */
package com.zaldavo.priveria.data;

import org.json.JSONObject;

public class NewTaskListBean {

    private String title;
    private int forward;
    /**
     * Held as long rather than int, so values beyond the int range are kept.
     */
    private long award_flag;
    private int status;
    private String word;
    private String h5_url;
    /**
     * The accessors are named isShowRecyler and setShowRecyler, following the boolean naming
     * convention, so bean introspection sees the property as showRecyler.
     */
    private boolean isShowRecyler;
    private JSONObject jsonObject;

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isShowRecyler() {
        return isShowRecyler;
    }

    public void setShowRecyler(boolean showRecyler) {
        isShowRecyler = showRecyler;
    }

    public int getStatus() {
        return status;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setJsonObject(JSONObject obj) {
        this.jsonObject = obj;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getWord() {
        return word;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getTitle() {
        return title;
    }

    public int getForward() {
        return forward;
    }

    public long getAward_flag() {
        return award_flag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public void setAward_flag(long award_flag) {
        this.award_flag = award_flag;
    }
}
