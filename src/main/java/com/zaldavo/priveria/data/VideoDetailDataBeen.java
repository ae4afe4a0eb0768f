/*
 * Wraps one VideoDetailBeen in the public field data, which is null until assigned.
 */
package com.zaldavo.priveria.data;

public class VideoDetailDataBeen {
    public VideoDetailBeen data;
}
