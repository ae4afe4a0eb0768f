/*
 * Holds no fields, so an instance carries nothing but its type.
 */
package com.zaldavo.priveria.event.player;

public class ReloadPlayerEvent {
    public ReloadPlayerEvent(){
        super();
    }
}
