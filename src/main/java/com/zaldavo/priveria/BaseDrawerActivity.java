package com.zaldavo.priveria;

/**
 * Base of the older home screens that keep a side drawer (HomeActivity); what they share is
 * RootActivity's.
 */
public class BaseDrawerActivity extends RootActivity {
}
