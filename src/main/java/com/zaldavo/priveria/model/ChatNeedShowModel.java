/*
 * Pairs a user id with a shown flag; toString joins them with "@#", so id 42 shown gives
 * "42@#true".
 */
package com.zaldavo.priveria.model;

public class ChatNeedShowModel {
    public long userId;
    public boolean isShowed;

    @Override
    public String toString() {
        return String.valueOf(userId) + "@#" + (isShowed ? "true" : "false");
    }
}
