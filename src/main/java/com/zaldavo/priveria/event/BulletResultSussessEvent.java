package com.zaldavo.priveria.event;

/**
 * A bullet comment was sent; the input box shows the free bullets left.
 */
public class BulletResultSussessEvent {
}
