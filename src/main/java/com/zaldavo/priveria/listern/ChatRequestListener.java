/*
 * Five request callbacks; most take untyped varargs, so callers and implementers must agree on
 * argument order.
 */
package com.zaldavo.priveria.listern;

import com.zaldavo.priveria.model.DownloadModel;

public interface ChatRequestListener {
    void reGeturl(DownloadModel downloadModel, Object... objects);

    void getUploadToken(Object... objects);

    void payForLook(Object... objects);

    void getOfflinToUpdate();

    void getSendPriceList(Object... objects);
}
