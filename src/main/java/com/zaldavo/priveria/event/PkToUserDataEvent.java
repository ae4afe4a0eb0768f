package com.zaldavo.priveria.event;

import com.zaldavo.priveria.data.SocketMessageBean;

/**
 * This anchor invited another one to a PK; the socket message describes it.
 */
public class PkToUserDataEvent {
    public SocketMessageBean socketMessageBean;
}
