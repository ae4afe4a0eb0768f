/*
 * Immutable card entry filled in one constructor call: image, isUsing, inner image and color.
 * isUsing is a String, and per the field note "1" marks the selected card, so callers compare text
 * rather than a boolean.
 */
package com.zaldavo.priveria.model;

public class CardItem {
    private String mImageResource,color,innerImg;
    private String isUsing;//-1 1  为1时为选中

    public String isUsing() {
        return isUsing;
    }

    public CardItem(String imageResource, String isUsing,String innerImg,String color) {
        mImageResource = imageResource;
        this.isUsing = isUsing;
        this.innerImg = innerImg;
        this.color = color;
    }
    public String getImage() {
        return mImageResource;
    }
    public String getInnerImg() {
        return innerImg;
    }

    public String getColor() {
        return color;
    }
}
