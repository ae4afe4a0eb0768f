package com.zaldavo.priveria.event;

/**
 * The login reply carried new_login_reward == 1.
 */
public class NewLoginRewardEvent {
}
