/*
 * Two callbacks taking an int type; the second also takes a URL string.
 */
package com.zaldavo.priveria.listern;

public interface DialogOPenListener {
    void OpenDialog(int type);

    void OpenDialogFromHotList(int type, String Url);
}
