package com.zaldavo.priveria.event;

/**
 * The first-recharge offer was taken.
 */
public class FirstRechargeEvent {
}
