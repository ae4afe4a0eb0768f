/*
 * Single no-argument callback, showViews, whose effect each implementer defines.
 */
package com.zaldavo.priveria.listern;

public interface ShowViewsListern {
    void showViews();
}
