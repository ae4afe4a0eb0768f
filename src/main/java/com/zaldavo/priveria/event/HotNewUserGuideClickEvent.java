package com.zaldavo.priveria.event;

/**
 * The new user tapped the hot page's guide: the first room of the list opens.
 */
public class HotNewUserGuideClickEvent {
}
