package com.zaldavo.priveria.data;

/**
 * A row of the lucky-gift win list (read with fastjson): type 0 is a title row, the others a win of
 * num times with its coins.
 */
public class WinListBean {
    private int type;
    private String title;
    private int num;
    private int coins;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
