/*
 * Single no-argument callback, refreshBannner, whose effect each implementer defines.
 */
package com.zaldavo.priveria.listern;

public interface RefreshBannerListern {
    void refreshBannner();
}
