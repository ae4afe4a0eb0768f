/*
 * Bean holding two parallel sets of picture data, blur and limpid, each with a path and a key,
 * plus the strBlurMid and strMid strings. Every field starts null and changes only through its
 * setter, and no field is derived from another.
 */
package com.zaldavo.priveria.model;

public class ByPricePicModel {
   private String strBlurMid;
    private String strMid;
    
    private String limpidPath;
    private String blurPath;


    public String getStrBlurMid() {
        return strBlurMid;
    }

    public void setStrBlurMid(String strBlurMid) {
        this.strBlurMid = strBlurMid;
    }

    public String getStrMid() {
        return strMid;
    }

    public void setStrMid(String strMid) {
        this.strMid = strMid;
    }

    public String getLimpidPath() {
        return limpidPath;
    }

    public String getBlurPath() {
        return blurPath;
    }

    public String getLimpidKey() {
        return limpidKey;
    }

    public String getBlurKey() {
        return blurKey;
    }

    public void setLimpidPath(String limpidPath) {
        this.limpidPath = limpidPath;
    }

    public void setBlurPath(String blurPath) {
        this.blurPath = blurPath;
    }

    public void setLimpidKey(String limpidKey) {
        this.limpidKey = limpidKey;
    }

    public void setBlurKey(String blurKey) {
        this.blurKey = blurKey;
    }

    /**
     * limpidKey and blurKey are declared after their accessors; Java allows this, so moving them
     * changes nothing.
     */
    private String limpidKey;
    private String blurKey;
}
