/*
 * Adds one more wrapping level by holding the anchor container in the field data.
 */
package com.zaldavo.priveria.data;

public class NewUserFollowData {
    public NewUserFollowAnchorData data;
}
