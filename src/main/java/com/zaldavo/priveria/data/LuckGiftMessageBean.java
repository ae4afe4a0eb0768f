/*
 * Holds one lucky-gift announcement as plain mutable state: each setter stores its value as given
 * and each getter returns it unchanged, and nothing here joins f_content, the gift and t_content
 * into one line.
 */
package com.zaldavo.priveria.data;

/**
 * A lucky-gift win announced in the room (read with fastjson): the winner, the text before and after
 * the gift's name, and the room / game the announcement links to.
 */
public class LuckGiftMessageBean {
    /**
     * win_user and gift_id are ints that stay 0 until set, so a 0 cannot be told apart from a
     * missing value.
     */
    private int win_user;
    private int gift_id;
    private String f_content;
    private String t_content;
    private String content;
    private String room_id;
    /**
     * game_id is a long while room_id and chat_room are Strings, so they take different defaults
     * when absent: 0 for the id and null for the other two.
     */
    private long game_id;
    private String chat_room;
    private int forward;

    public int getWin_user() {
        return win_user;
    }

    public void setWin_user(int win_user) {
        this.win_user = win_user;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getF_content() {
        return f_content;
    }

    public void setF_content(String f_content) {
        this.f_content = f_content;
    }

    public String getT_content() {
        return t_content;
    }

    public void setT_content(String t_content) {
        this.t_content = t_content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public long getGame_id() {
        return game_id;
    }

    public void setGame_id(long game_id) {
        this.game_id = game_id;
    }

    public String getChat_room() {
        return chat_room;
    }

    public void setChat_room(String chat_room) {
        this.chat_room = chat_room;
    }

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }
}
