/*
 * Mutable holder of onboarding state: an open-app counter and a set of boolean flags, each with a
 * plain getter and setter. A freshly built instance has openAppNum 0 and every flag false. Nothing
 * in the class changes a value by itself; it only stores what callers set.
 */
package com.zaldavo.priveria.data;

public class GuideInfoBean {
    //=0需要打开<选择兴趣>指引，>0说明打开了几次APP
    private int openAppNum;
    //首次直播指引
    private boolean isFirstLive;
    //转转直播
    private boolean isTurnLive;
    //"Vip气泡"是否需要展示
    private boolean isShowVip;
    //点击【Vip】按钮
    private boolean isClickVip;
    //点击【兴趣】按钮
    private boolean isClickInterest;
    //点击【功能区】按钮
    private boolean isClickFunction;
    //点击【礼包】按钮
    private boolean isClickPack;

    /**
     * isClickGift, like the isQuickGift and isBackLive fields below, has accessors that drop the
     * is from the setter name, for example setClickGift pairs with isClickGift().
     */
    private boolean isClickGift;
    //直播中，浮层礼包指引

    private boolean isQuickGift;
    private boolean isBackLive;


    public boolean isQuickGift() {
        return isQuickGift;
    }

    public void setQuickGift(boolean quickGift) {
        isQuickGift = quickGift;
    }

    public boolean isClickGift() {
        return isClickGift;
    }

    public void setClickGift(boolean clickGift) {
        isClickGift = clickGift;
    }

    /**
     * There is no increment method, so counting app opens means reading getOpenAppNum, adding one
     * and writing it back, for example 2 becomes 3.
     */
    public void setOpenAppNum(int openAppNum) {
        this.openAppNum = openAppNum;
    }

    public void setFirstLive(boolean firstLive) {
        isFirstLive = firstLive;
    }

    public void setTurnLive(boolean turnLive) {
        isTurnLive = turnLive;
    }

    public void setClickVip(boolean clickVip) {
        isClickVip = clickVip;
    }

    public void setShowVip(boolean showVip) {
        isShowVip = showVip;
    }

    public void setClickInterest(boolean clickInterest) {
        isClickInterest = clickInterest;
    }

    public void setClickFunction(boolean clickFunction) {
        isClickFunction = clickFunction;
    }

    public void setClickPack(boolean clickPack) {
        isClickPack = clickPack;
    }


    public int getOpenAppNum() {
        return openAppNum;
    }

    public boolean isFirstLive() {
        return isFirstLive;
    }

    public boolean isTurnLive() {
        return isTurnLive;
    }

    public boolean isClickVip() {
        return isClickVip;
    }

    public boolean isShowVip() {
        return isShowVip;
    }

    public boolean isClickInterest() {
        return isClickInterest;
    }

    public boolean isClickFunction() {
        return isClickFunction;
    }

    public boolean isClickPack() {
        return isClickPack;
    }

    public boolean isBackLive() {
        return isBackLive;
    }

    public void setBackLive(boolean backLive) {
        isBackLive = backLive;
    }

}
