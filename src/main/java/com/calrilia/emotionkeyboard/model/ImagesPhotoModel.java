/*
 * Holds the values for one list item as public, mutable fields: path, times, sizes, type, index,
 * selection flags, id and duration.
 */
package com.calrilia.emotionkeyboard.model;

import java.io.Serializable;

public class ImagesPhotoModel implements Serializable {

    public String path="";
    public long modified;
    public long size;
    public int type;
    public int index;
    public boolean select=false;
    public String fileSize;
    public String imgID="";
    public long duration;
    public boolean isVideoSelect=true;
}
