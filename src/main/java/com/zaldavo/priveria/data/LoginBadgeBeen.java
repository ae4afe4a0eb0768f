/*
 * Holds three strings, an image, an inner image and a color, each stored and returned unchanged
 * through a plain getter and setter pair with no checks.
 */
package com.zaldavo.priveria.data;

public class LoginBadgeBeen
{
    private String img;
    private String innerImg;
    private String color;

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public String getInnerImg()
    {
        return innerImg;
    }

    public void setInnerImg(String innerImg)
    {
        this.innerImg = innerImg;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
