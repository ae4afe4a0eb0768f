/*
 * Public-field game status holder with counters and display strings; myBets stays a raw org.json
 * JSONArray and is not parsed into model objects.
 */
package com.zaldavo.priveria.model;

import org.json.JSONArray;

public class GameStatusModel {
    public long rid;
    public int status,time,bigNum,smallNum,flushNum,myBigNum,mySmallNum,myFlushNum,openValue,myAward;
    public String openPoints,openValues,awardTxt,openTxt,runTxt,awardColor,openColor,betWinTxt,betWinValue;
    public JSONArray myBets;
}
