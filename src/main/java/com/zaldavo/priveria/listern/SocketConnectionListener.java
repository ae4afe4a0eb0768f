/*
 * Two no-argument callbacks, startSocketConnection and updateSocketConnection, whose effects each
 * implementer defines.
 */
package com.zaldavo.priveria.listern;

public interface SocketConnectionListener {
    void startSocketConnection();

    void updateSocketConnection();
}
