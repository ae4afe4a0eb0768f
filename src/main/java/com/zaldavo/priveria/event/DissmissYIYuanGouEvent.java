package com.zaldavo.priveria.event;

/**
 * A one-yuan purchase was paid, so its offer can be closed.
 */
public class DissmissYIYuanGouEvent {
}
