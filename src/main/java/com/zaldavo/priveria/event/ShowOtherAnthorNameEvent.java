package com.zaldavo.priveria.event;

/**
 * The other PK anchor's name and user id; empty values hide them.
 */
public class ShowOtherAnthorNameEvent {
    public String name;
    public String userid;
}
