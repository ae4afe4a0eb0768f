/*
 * Pairs two SimpleDataModel entries, badge and ride, both null until assigned.
 */
package com.zaldavo.priveria.model;

public class ShowMineDataModel {

    public SimpleDataModel badge;
    public SimpleDataModel ride;
}
