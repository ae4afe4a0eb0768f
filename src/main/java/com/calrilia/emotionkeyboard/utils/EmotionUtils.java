/*
 * Builds the emoji list for the keyboard from a fixed sequence of Unicode code points. Each code
 * point becomes a String through getEmojiStringByUnicode. initEmojjs fills one static list and
 * returns that same list object on every call. An earlier call's result is cleared and refilled in
 * place rather than copied, so callers sharing it always see the current contents. Items are
 * identified by position: the order of the add calls is the order shown, and the list holds 75
 * entries.
 */
package com.calrilia.emotionkeyboard.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 表情数据设置类，可自己填充数据和类型
 */
public class EmotionUtils{

    /*表情类型标志符*/
    public static final int EMOTION_CLASSIC_TYPE = 0X0001;//经典表情

    //..............................................表情图片填充区..................................................................
    private static ArrayList<String> emojjsData;
    /**
     * Character.toChars gives two chars (a surrogate pair) for code points above 0xFFFF, such as
     * 0x1F604, so that String has length 2. Code points at or below 0xFFFF, such as 0x263A, give a
     * single char.
     */
    private static String getEmojiStringByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }

    /**
     * 初始化表情数据源
     * @return
     */
    //Emoji 表情
    public static List<String> initEmojjs(){
        // The list is created on first use. Later calls empty it before adding again, so repeated
        // calls never grow it past 75 entries.
        if (emojjsData==null){
            emojjsData = new ArrayList<String>();
        }
        else{
            emojjsData.clear();
        }

        // Each add appends at the next index, starting at 0. A code point that appears more than
        // once, such as 0x1F601 here and below, becomes a separate entry at each of its positions.
        emojjsData.add(getEmojiStringByUnicode(0x1F604));
        emojjsData.add(getEmojiStringByUnicode(0x1F606));
        emojjsData.add(getEmojiStringByUnicode(0x1F601));
        emojjsData.add(getEmojiStringByUnicode(0x1F60A));
        // This code point and the 0x27xx ones below are single-char strings, unlike their 0x1Fxxx
        // neighbours.
        emojjsData.add(getEmojiStringByUnicode(0x263A));
        emojjsData.add(getEmojiStringByUnicode(0x1F609));
        emojjsData.add(getEmojiStringByUnicode(0x1F60D));
        emojjsData.add(getEmojiStringByUnicode(0x1F618));
        emojjsData.add(getEmojiStringByUnicode(0x1F61A));
        emojjsData.add(getEmojiStringByUnicode(0x1F61C));
        emojjsData.add(getEmojiStringByUnicode(0x1F61D));
        emojjsData.add(getEmojiStringByUnicode(0x1F633));
        emojjsData.add(getEmojiStringByUnicode(0x1F601));
        emojjsData.add(getEmojiStringByUnicode(0x1F614));
        emojjsData.add(getEmojiStringByUnicode(0x1F60C));
        emojjsData.add(getEmojiStringByUnicode(0x1F612));
        emojjsData.add(getEmojiStringByUnicode(0x1F61E));
        emojjsData.add(getEmojiStringByUnicode(0x1F623));
        emojjsData.add(getEmojiStringByUnicode(0x1F622));
        emojjsData.add(getEmojiStringByUnicode(0x1F602));
        emojjsData.add(getEmojiStringByUnicode(0x1F62D));
        emojjsData.add(getEmojiStringByUnicode(0x1F62A));
        emojjsData.add(getEmojiStringByUnicode(0x1F625));
        emojjsData.add(getEmojiStringByUnicode(0x1F630));
        emojjsData.add(getEmojiStringByUnicode(0x1F605));
        emojjsData.add(getEmojiStringByUnicode(0x1F613));
        emojjsData.add(getEmojiStringByUnicode(0x1F629));
        emojjsData.add(getEmojiStringByUnicode(0x1F62B));
        emojjsData.add(getEmojiStringByUnicode(0x1F628));
        emojjsData.add(getEmojiStringByUnicode(0x1F631));
        emojjsData.add(getEmojiStringByUnicode(0x1F620));
        emojjsData.add(getEmojiStringByUnicode(0x1F621));
        emojjsData.add(getEmojiStringByUnicode(0x1F624));
        emojjsData.add(getEmojiStringByUnicode(0x1F616));
        emojjsData.add(getEmojiStringByUnicode(0x1F606));
        emojjsData.add(getEmojiStringByUnicode(0x1F60B));
        emojjsData.add(getEmojiStringByUnicode(0x1F637));
        emojjsData.add(getEmojiStringByUnicode(0x1F60E));
        emojjsData.add(getEmojiStringByUnicode(0x1F632));
        emojjsData.add(getEmojiStringByUnicode(0x1F635));
        emojjsData.add(getEmojiStringByUnicode(0x1F47F));
        emojjsData.add(getEmojiStringByUnicode(0x1F607));
        emojjsData.add(getEmojiStringByUnicode(0x1F633));
        emojjsData.add(getEmojiStringByUnicode(0x1F63A));
        emojjsData.add(getEmojiStringByUnicode(0x1F638));
        emojjsData.add(getEmojiStringByUnicode(0x1F63B));
        emojjsData.add(getEmojiStringByUnicode(0x1F63D));
        emojjsData.add(getEmojiStringByUnicode(0x1F63C));
        emojjsData.add(getEmojiStringByUnicode(0x1F640));
        emojjsData.add(getEmojiStringByUnicode(0x1F63F));
        emojjsData.add(getEmojiStringByUnicode(0x1F639));
        emojjsData.add(getEmojiStringByUnicode(0x1F63E));
        emojjsData.add(getEmojiStringByUnicode(0x1F479));
        emojjsData.add(getEmojiStringByUnicode(0x1F47A));
        emojjsData.add(getEmojiStringByUnicode(0x1F442));
        emojjsData.add(getEmojiStringByUnicode(0x1F443));
        emojjsData.add(getEmojiStringByUnicode(0x1F440));
        emojjsData.add(getEmojiStringByUnicode(0x1F445));
        emojjsData.add(getEmojiStringByUnicode(0x1F444));
        emojjsData.add(getEmojiStringByUnicode(0x1F44D));
        emojjsData.add(getEmojiStringByUnicode(0x1F44E));
        emojjsData.add(getEmojiStringByUnicode(0x1F44C));
        emojjsData.add(getEmojiStringByUnicode(0x1F44A));
        emojjsData.add(getEmojiStringByUnicode(0x270A));
        emojjsData.add(getEmojiStringByUnicode(0x270C));
        emojjsData.add(getEmojiStringByUnicode(0x1F44B));
        emojjsData.add(getEmojiStringByUnicode(0x270B));
        emojjsData.add(getEmojiStringByUnicode(0x1F450));
        emojjsData.add(getEmojiStringByUnicode(0x1F446));
        emojjsData.add(getEmojiStringByUnicode(0x1F447));
        emojjsData.add(getEmojiStringByUnicode(0x1F448));
        emojjsData.add(getEmojiStringByUnicode(0x1F449));
        emojjsData.add(getEmojiStringByUnicode(0x1F64C));
        emojjsData.add(getEmojiStringByUnicode(0x1F64F));
        emojjsData.add(getEmojiStringByUnicode(0x1F44F));

        // This is the shared static list itself, not a copy, so changes a caller makes to it
        // persist until the next initEmojjs call.
        return emojjsData;
    }

}
