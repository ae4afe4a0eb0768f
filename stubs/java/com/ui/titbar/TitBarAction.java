// Stand-in for the title-bar library com.ui.titbar, which no registry serves: the actions a
// picker hands to its TitBarListener (take a photo, pick from storage).
package com.ui.titbar;

public enum TitBarAction {
    getpic_photo, getpic_SD
}
