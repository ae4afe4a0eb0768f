/*
 * Holds two constants: a package name string and a debug flag set true.
 */
package com.zaldavo.priveria.learn;

public class Contants {
    public static final String PACKAGE_NAME = "com.example.keepappalive";
    public static final boolean DEBUG = true;
}
