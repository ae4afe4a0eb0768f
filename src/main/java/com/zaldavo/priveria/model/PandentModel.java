package com.zaldavo.priveria.model;

/**
 * The room's activity pendant that data/LiveVideoInfoBean carries under "activity"; nothing reads
 * its fields.
 */
public class PandentModel {
}
