package com.zaldavo.priveria.listern;

/**
 * Nine positional arguments, several of them the same type, so argument order must match exactly.
 */
public interface PicUploadRequestListener {
    void picUpload(String tk, String file,int Type, boolean isPay, boolean isResult, String imgSrc, String msgIdUp, int Price, String value);
}
