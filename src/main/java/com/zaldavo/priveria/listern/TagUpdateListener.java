/*
 * Two callbacks: tagUpdate takes an int position, and progressUpdate takes no arguments.
 */
package com.zaldavo.priveria.listern;

public interface TagUpdateListener {
    void tagUpdate(int position);
    void progressUpdate();
}
