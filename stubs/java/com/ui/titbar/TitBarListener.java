// Stand-in for the title-bar library com.ui.titbar, which no registry serves: the callback that
// receives a TitBarAction.
package com.ui.titbar;

public interface TitBarListener {

    boolean titBarSelect(TitBarAction action);
}
