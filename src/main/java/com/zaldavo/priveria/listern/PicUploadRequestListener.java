/*
 * Single callback carrying nine upload parameters: paths, ids, price, flags, size and type.
 */
package com.zaldavo.priveria.listern;

public interface PicUploadRequestListener {
    void picUpload(String path, String mid,int price, boolean easyImage, boolean isBlur, String picMid, String picSize, int type, String videoPath);
}
